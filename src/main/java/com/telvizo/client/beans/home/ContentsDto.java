/*
 * Detailed article model in public fields: counts, flags, owner and channel ids, text and image
 * list, with no logic.
 */
package com.telvizo.client.beans.home;

import java.util.List;

/**
 * @功能: 文章详细模型
 */
public class ContentsDto {
	public long comment_count;
	public long updated;
	/**
	 * created and updated are plain longs; nothing here fixes their unit.
	 */
	public long created;
	public boolean isliked;
	public boolean is_anonymous;
	public long id;
	public String like_summary;
	public long creator;
	public long type;
	public long status;
	public long click_count;
	public String content;
	public long channel_id;
	public long virtual_count;
	public String title;
	public List<String> images;
	public long like_count;
}

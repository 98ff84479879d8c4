/*
 * One like entry: item type and id, like id and count, user id and summary text.
 */
package com.telvizo.client.beans.home;

/**
 * @功能: 点赞列表
 */
public class LikeDto {
	public long item_type;
	public long like_id;
	public long like_count;
	public long item_id;
	public long user_id;
	public String like_summary;
}

/*
 * Like state for one target: its count, summary text, liked flag, and target id and type.
 */
package com.telvizo.client.beans.home;

/**
 * @功能: 事件点赞模型
 */
public class EventLikeDto {
	public int like_count;
	public String likes_summary;
	public boolean is_liked;
	public int target_id;
	public int target_type;
}

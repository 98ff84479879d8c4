/*
 * Comment payload with ids, time, content and reply targets, in public fields only.
 */
package com.telvizo.client.beans.home;

/**
 * @功能: 评论模型
 */
public class PublishDto {
	public long comment_id;
	public long user_id;
	public long create_time;
	public String content;
	public long reply_to_user_id;
	public long reply_to_feed_id;
	
}

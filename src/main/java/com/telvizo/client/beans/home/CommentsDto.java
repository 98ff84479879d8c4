/*
 * Top-level serializable comment record with the same six fields and two constructors as
 * CommentContent.Comments, but needing no enclosing instance; FeedDto lists its comments with this
 * type.
 */
package com.telvizo.client.beans.home;

import java.io.Serializable;

/**
 * @功能: 评论
 */
public class CommentsDto implements Serializable {
	public long comment_id;/*评论ID*/
	public long reply_to_feed_id;/*评论对应的id*/
	public long create_time;/*评论时间*/
	public String content;/*评论的的内容*/
	public long reply_to_user_id;/*被回复用户ID*/
	public long user_id;/*用户ID*/

	/**
	 * Copies each argument into its matching field unchecked; argument order matters because five
	 * of the six are longs, so swapped ids still compile.
	 */
	public CommentsDto(long comment_id, long reply_to_feed_id,
			long create_time, String content, long reply_to_user_id,
			long user_id) {

		this.comment_id = comment_id;
		this.reply_to_feed_id = reply_to_feed_id;
		this.create_time = create_time;
		this.content = content;
		this.reply_to_user_id = reply_to_user_id;
		this.user_id = user_id;
	}

	/**
	 * No-arg form leaves the ids and time at 0 and content null.
	 */
	public CommentsDto() {
	}

}

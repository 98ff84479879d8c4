/*
 * Serializable feed item that carries the same fields as CommentContent.CommentList plus ref_id.
 */
package com.telvizo.client.beans.home;

import java.io.Serializable;
import java.util.List;

/**
 * @功能: 动态信息模型
 */
public class FeedDto implements Serializable{
	public long ref_id;
	public long offical_count;
	public boolean is_liked;
	public long like_count;
	public long create_time;
	public long post_type;
	public List<String> images;
	public String like_summary;
	public long feed_id;
	public long user_id;
	/**
	 * Uses the top-level CommentsDto, whereas CommentList uses the inner Comments type.
	 */
	public List<CommentsDto> comments;
	public long post_id;
	public String content;
	public boolean is_anonymous;


}

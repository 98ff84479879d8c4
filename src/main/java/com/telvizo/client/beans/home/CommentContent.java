/*
 * Wraps one paged comment response: a success flag, offset and total, a meta user list, and result
 * as a list of CommentList posts, each of which holds its own list of Comments. Both nested
 * classes are non-static inner classes, so every instance needs an enclosing CommentContent to
 * create it.
 */
package com.telvizo.client.beans.home;

import java.io.Serializable;
import java.util.List;

/**
 * @功能: 文章的评论内容
 */
public class CommentContent implements Serializable {
	/**
	 * A fixed serialVersionUID keeps this class's serialized form stable; changing the value stops
	 * older serialized data from being read.
	 */
	private static final long serialVersionUID = 739709337l;


    public boolean success;
    public long offset;
    public long total;
    public UserProfileList meta;
    public List<CommentList> result;
    /**
     * @功能: 评论列表
     */
    public class CommentList implements Serializable{
    	private static final long serialVersionUID = 1802722743;

    	public long offical_count;
    	public boolean is_liked;
    	public long like_count;
    	public long create_time;
    	public long post_type;
    	public List<String> images;
    	public String like_summary;
    	public long feed_id;
    	public long user_id;
    	public List<Comments> comments;
    	public long post_id;
    	public String content;
    	public boolean is_anonymous;
    }

    /**
     * Same fields as the top-level CommentsDto, but as an inner class it needs an enclosing
     * CommentContent instance.
     */
    public class Comments implements Serializable{
    	private static final long serialVersionUID = 675076895;

    	public long comment_id;/*评论ID*/
    	public long reply_to_feed_id;/*评论对应的id*/
    	public long create_time;/*评论时间*/
    	public String content;/*评论的的内容*/
    	public long reply_to_user_id;/*被回复用户ID*/
    	public long user_id;/*用户ID*/

    	/**
    	 * Assigns each argument to the field of the same name without checking any of them.
    	 */
    	public Comments(long comment_id, long reply_to_feed_id,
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
    	 * Leaves every id and time at 0 and content as null, for code that fills in the fields
    	 * afterwards.
    	 */
    	public Comments() {
    	}

    }
}

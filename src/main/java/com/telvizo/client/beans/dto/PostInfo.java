/*
 * Post data implementing BaseInfo: tags, an optional reference to other content, and the post's
 * comments, which use the inner CommentContent.Comments type. Only reference has a getter and
 * setter; the other fields are read and written directly.
 */
package com.telvizo.client.beans.dto;

import com.telvizo.client.beans.BaseInfo;
import com.telvizo.client.beans.home.CommentContent;

import java.util.List;

public class PostInfo implements BaseInfo {
	public List<String> tag;
	public Reference reference;
	/** 这条动态的评论 */
	public List<CommentContent.Comments> comments;
	
	public Reference getReference() {
		return reference;
	}
	public void setReference(Reference reference) {
		this.reference = reference;
	}
	
	/**
	 * Non-static inner class, so each Reference is tied to a PostInfo instance and outside code
	 * creates one with postInfo.new Reference().
	 */
	public class Reference {
		public String url;
		public String ref_id;
		public int ref_type;
		public String creator;
		public long ref_user_id;
		public String title;
		public String summary;
		public String content;
		public long created;
		public List<String> images;
	}
}

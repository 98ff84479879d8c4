/*
 * Extends Parent with a meta block and a result typed Subject. Meta wraps a list of Profiles, each
 * a flat set of user-profile fields, many declared as Object so their runtime type depends on
 * whatever fills them. The nested classes are package-private non-static inner classes: code
 * outside this package cannot name them, and each instance needs an enclosing
 * ReleaseArticleResult.
 */
package com.telvizo.client.beans.home;

import com.telvizo.client.beans.Parent;

import java.io.Serializable;
import java.util.List;

/**
 * @功能: 发布的文章内容
 */
public class ReleaseArticleResult extends Parent implements Serializable{
	
	public Meta meta;
	public Subject result;

	class Meta implements Serializable {
		/**
		 * Declared as a plain List, so its length is not checked and the list may be null or
		 * empty.
		 */
		public List<Profiles> profiles;
	}
	class Profiles implements Serializable {
		/**
		 * Fields typed Object accept any value, so readers must check and cast before use.
		 */
		public Object signature;
		/**
		 * distance_km is a double, while distance is an untyped Object.
		 */
		public double distance_km;
		public Object interest;
		public List<Object> education;
		public boolean is_friend;
		public Object achievement;
		public Object experience_summary;
		public String organization_name;
		public Object education_summary;
		public Object connection;
		public List<Object> preferences;
		/**
		 * relation is a plain long code here, not a RelationTypes constant.
		 */
		public long relation;
		public Object department_name;
		public List<Object> experience;
		public List<Object> images;
		public Object chat_id;
		public Object account_id;
		public Object anonymous_name;
		public List<Object> user_tags;
		public Object age;
		public long zone;
		public List<Object> certification;
		public long job;
		public List<Object> academic_tags;
		public Object constellation;
		public long user_status;
		public Object title;
		public Object certificate_info;
		public long anonymous_id;
		public Object birthday;
		public Object department_id;
		public Object regtime;
		public Object sideline;
		public long certificate_user_type;
		public long gender;
		public long id;
		public Object organization_id;
		public String avatar;
		public String realname;
		public long status;
		public long degree;
		public long common_friends_count;
		public Object distance;
		public Object pinyin;
		public Object often_place;
		public boolean is_certificated;
		public Object common_friends_summary;
		public String nickname;
		public Object referrer;
		public String relation_summary;
		public Object last_active;
		public long user_type;
	}
	
	/**
	 * Holds article fields like those of ContentsDto, but with tags instead of images and no
	 * like_summary.
	 */
	class ReleaseResult implements Serializable {

		public long channel_id;
		public boolean is_anonymous;
		public long click_count;
		public String content;
		public long updated;
		public long comment_count;
		public boolean isliked;
		public long created;
		public long id;
		/**
		 * Tags are kept as strings, and the list may be null if never filled.
		 */
		public List<String> tags;
		public long virtual_count;
		public String title;
		public long creator;
		public long like_count;
		public long type;
		public long status;


	}
}

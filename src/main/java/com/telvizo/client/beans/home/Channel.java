/*
 * Serializable article-channel model whose accessors only read or assign public fields. Here
 * created and creator are strings, while ChannelsDto stores both as longs, so any code moving data
 * between the two types must convert them.
 */
package com.telvizo.client.beans.home;

import java.io.Serializable;

/**
 * @功能: 文章频道模型
 */
public class Channel implements Serializable{
	public long id;
	public String name;
	public String avatar;
	public String created;
	public String creator;
	public boolean has_tag;
	public boolean client_publish;
	public boolean user_has_tag;
	/**
	 * creator has a setter but no getter, so code that reads it uses the public field directly.
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public boolean isClient_publish() {
		return client_publish;
	}
	public void setClient_publish(boolean client_publish) {
		this.client_publish = client_publish;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public boolean isHas_tag() {
		return has_tag;
	}
	public void setHas_tag(boolean has_tag) {
		this.has_tag = has_tag;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public boolean isUser_has_tag() {
		return user_has_tag;
	}
	public void setUser_has_tag(boolean user_has_tag) {
		this.user_has_tag = user_has_tag;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	
	
}

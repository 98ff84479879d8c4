/*
 * Holds one contact record as plain mutable state: public fields that callers may read or write
 * directly, plus getter and setter pairs that only return or assign the same field, with no
 * checks, copying or derived values. The setters store list arguments by reference, so a caller
 * that later changes a list it passed in changes this record too. Only friend_state and relation
 * start with explicit values; every other field starts at its Java default.
 */
package com.telvizo.client.beans.db;

import com.telvizo.client.beans.param.UserInfo;

import java.util.Date;
import java.util.List;

public class ContactInfo {
	public String local_id;/*序号*/             
	public String marked_user_id;
	public String id;/*序号*/
	/**
	 * Kept apart from phones_encrypted; nothing here keeps the two lists in step or of equal
	 * length.
	 */
	public List<String> phones;
	public String name;
	public List<String> phones_encrypted;
	public List<UserInfo> matched_users;
	public Date create_time;
	public int match_type;
	public String marked_user_org_name;
	public String avatarPath;
	public int same_name_count;
	public String pinyinName;
	public boolean isFriend;
	
	/**
	 * Starts as ContactStates.None rather than null, so a new record always has a state unless a
	 * setter later assigns null.
	 */
	public ContactStates friend_state = ContactStates.None; /*联系人状态*/
	/**
	 * Starts at 0, and RelationTypes.parse(0) returns None if this value is read as a relation
	 * code.
	 */
	public int relation = 0; /*联系人关系*/

	public String getLocal_id() {
		return local_id;
	}
	public void setLocal_id(String local_id) {
		this.local_id = local_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getMatch_type() {
		return match_type;
	}
	public void setMatch_type(int match_type) {
		this.match_type = match_type;
	}
	public String getMarked_user_id() {
		return marked_user_id;
	}

	public void setMarked_user_id(String marked_user_id) {
		this.marked_user_id = marked_user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public List<String> getPhones_encrypted() {
		return phones_encrypted;
	}

	public void setPhones_encrypted(List<String> phones_encrypted) {
		this.phones_encrypted = phones_encrypted;
	}

	public List<String> getPhones() {
		return phones;
	}

	public void setPhones(List<String> phones) {
		this.phones = phones;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public ContactStates getFriend_state() {
		return friend_state;
	}

	public void setFriend_state(ContactStates friend_state) {
		this.friend_state = friend_state;
	}

	public List<UserInfo> getMatched_users() {
		return matched_users;
	}

	public void setMatched_users(List<UserInfo> matched_users) {
		this.matched_users = matched_users;
	}

	public String getMarked_user_org_name() {
		return marked_user_org_name;
	}

	public void setMarked_user_org_name(String marked_user_org_name) {
		this.marked_user_org_name = marked_user_org_name;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public int getSame_name_count() {
		return same_name_count;
	}

	public void setSame_name_count(int same_name_count) {
		this.same_name_count = same_name_count;
	}
	public String getPinyinName() {
		return pinyinName;
	}
	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}
	/**
	 * This getter implies a bean property named friend, while setIsFriend implies one named
	 * isFriend, so reflection-based mappers may not pair them; the public field itself is the same
	 * either way.
	 */
	public boolean isFriend() {
		return isFriend;
	}
	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
}

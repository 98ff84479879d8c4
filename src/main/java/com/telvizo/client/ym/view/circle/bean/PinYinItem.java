/*
 * Holds one row of the match-result list, either a letter heading or a person. Headings use the
 * two-argument constructor and carry only text. The longer constructor always marks the row as a
 * person and fills in the contact details. Only url can change after construction.
 */
package com.telvizo.client.ym.view.circle.bean;

import com.telvizo.client.beans.param.UserInfo;

import java.util.List;

/**
 * 匹配结果列表的一行：字母分组标题（itemType 0）或联系人（itemType 1）。
 * actionType：0 加好友，1 查看资料（已是好友），2 短信邀请（未注册）。
 */
public class PinYinItem {

	public static final int TYPE_SECTION = 0;
	public static final int TYPE_PERSON = 1;

	private String content;
	private int itemType;
	private String organization;
	private String url;
	private int actionType;
	private List<String> phones;
	private UserInfo userInfo;

	public PinYinItem(String content, int itemType) {
		this.content = content;
		this.itemType = itemType;
	}

	/**
	 * phones and userInfo may be null; matched-user rows pass null phones and invite rows pass a
	 * null user.
	 */
	public PinYinItem(String content, String organization, String url, int actionType,
			List<String> phones, UserInfo userInfo) {
		this(content, TYPE_PERSON);
		this.organization = organization;
		this.url = url;
		this.actionType = actionType;
		this.phones = phones;
		this.userInfo = userInfo;
	}

	public String getContent() {
		return content;
	}

	public int getItemType() {
		return itemType;
	}

	public String getOrganization() {
		return organization;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getActionType() {
		return actionType;
	}

	public List<String> getPhones() {
		return phones;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}

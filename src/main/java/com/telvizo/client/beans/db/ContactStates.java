/*
 * Contact states with numeric codes and display names; parse turns a stored code back into a
 * constant.
 */
package com.telvizo.client.beans.db;

import com.telvizo.client.enums.INameEnum;

/*联系人状态：10 及以上为已在服务器上匹配到的联系人*/
public enum ContactStates implements INameEnum {
	None(0, "未匹配"),
	NoTag(10, "未标注"), TagIgnor(11, "已忽略"), Taged(12, "已标注"),
	Friend(20, "好友"), Mobile(21, "手机联系人");

	private int value;
	private String name;

	private ContactStates(int value, String name) {
		this.value = value;
		this.name = name;
	}

	@Override
	public int getValue() {
		return this.value;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * 未知的值为 None。
	 */
	public static ContactStates parse(int value) {
		// Linear scan over every constant; example: 12 gives Taged, while 5 matches nothing and
		// falls back to None.
		for (ContactStates state : ContactStates.values()) {
			if (value == state.getValue()) {
				return state;
			}
		}
		return None;
	}
}

/*
 * Enumerates user relationship kinds with their string codes and Chinese labels. parse maps a code
 * string back to a constant, and toString yields the code, so a constant placed in a string
 * becomes its code; Alumni prints as "12".
 */
package com.telvizo.client.util;

/**
 * 用户关系类型
 */
public enum CircleTypes implements INameEnum {
	/** 陌生人 0 **/
	None("0", "陌生人"),
	/** 好友 1 **/
	Friends("1", "好友"),
	/** 自己 2 **/
	Self("2", "自己"),
	/** 私密好友 3 **/
	SecretFriend("3", "私密好友"),
	/** 同学 10 **/
	Classmate("10", "同学"),
	/** 校友 12 **/
	Alumni("12", "校友"),
	/** 导师 13 **/
	Tutor("13", "导师"),
	/** 同事 20 **/
	Colleague("20", "同事"),
	/** 同行 22 **/
	Peer("22", "同行"),
	/** 学会会员 30 **/
	Membership("30", "学会会员"),
	/** 好友的好友 90 **/
	FurtherFriends("90", "好友的好友"),
	/** 陌生人 100 **/
	Untouchable("100", "陌生人"),

	;
	private String value;

	private String name;

	private CircleTypes(String value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	/**
	 * Unmatched codes give None; a null argument throws NullPointerException because equals is
	 * called on it.
	 */
	public static CircleTypes parse(String circleType) {
		CircleTypes type = None;
		for (CircleTypes item : values()) {
			if (circleType.equals(item.getValue())) {
				type = item;
				break;
			}
		}
		return type;
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}

/*
 * Maps numeric relation codes to constants, each carrying a code and a Chinese display label
 * through the INameEnum accessors, and parse turns a code back into a constant.
 */
package com.telvizo.client.beans.db;

import com.telvizo.client.enums.INameEnum;

/*联系人关系*/
public enum RelationTypes implements INameEnum {
	None(0, "陌生人"), Friends(1, "好友"), Self(2, "自己"), 
	SecretFriend(3, "私密好友"),
	Classmate(10, "同学"), Alumni(12, "校友"), Tutor(13, "导师"),
	Colleague(20, "同事"),
	Peer(22, "同行"),
	Membership(30, "学会会员"),
	FurtherFriends(90, "好友的好友"),
	Untouchable(100, "陌生人");
	
	private int value;
	private String name;
	
	private RelationTypes(int value, String name) {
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
	 * Scans values() in order; an unknown code such as 5 matches nothing and falls back to None.
	 */
	public static RelationTypes parse(int value) {
		RelationTypes result = None;
		for (RelationTypes state : RelationTypes.values()) {
    		if (value == state.getValue()) {
    			result = state;
    			break;
    		}
    	}
		return result;
	}
	
	/**
	 * Prints the numeric code, so Colleague becomes "20" rather than its constant name.
	 */
	public String toString() {
		return String.valueOf(getValue());
	}
}

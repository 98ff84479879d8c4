/*
 * Maps session kinds to the integer the protocol puts in type fields.
 */
package com.telvizo.im.client.protocol;

/**
 * 会话类型
 */
public enum MessageType {
	/**
	 * 单聊
	 */
	Session(2);

	private final int mValue;

	MessageType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}

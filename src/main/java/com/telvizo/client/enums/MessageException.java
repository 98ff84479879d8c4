/*
 * Checked exception whose info text is also its message; the type argument is accepted but not
 * kept.
 */
package com.telvizo.client.enums;

/**
 * 带提示信息的远程调用异常。
 */
public class MessageException extends Exception {
	private final String mInfo;

	public MessageException(ExceptionTypes type, String info) {
		super(info);
		mInfo = info;
	}

	public String getInfo() {
		return mInfo;
	}
}

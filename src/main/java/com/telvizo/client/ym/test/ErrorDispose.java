/*
 * Maps numeric error codes to display messages by scanning the enum constants.
 */
package com.telvizo.client.ym.test;

public enum ErrorDispose {
	/* errno numbers and errno messages */
	ERRNO_12029(500, "服务器错误");

	private int errno_num;
	private String errno_msg;

	private ErrorDispose(int errno_num, String errno_msg) {
		this.errno_num = errno_num;
		this.errno_msg = errno_msg;
	}

	/**
	 * Returns null for any code without a constant; only 500 currently has one.
	 */
	public static String getErrnoMsg(int errno_num) {
		for (ErrorDispose e : ErrorDispose.values()) {
			if (e.getErrno_num() == errno_num) {
				return e.errno_msg;
			}
		}
		return null;
	}


	public int getErrno_num() {
		return this.errno_num;
	}
}

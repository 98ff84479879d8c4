// Replacement for xUtils 2's HttpException, written for this project (not the library maker's code).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/** The HTTP status code, or 0 when no response came. */
	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}

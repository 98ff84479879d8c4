// Replacement for xUtils 2's ResponseInfo, written for this project (not the library maker's code).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** The response body. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

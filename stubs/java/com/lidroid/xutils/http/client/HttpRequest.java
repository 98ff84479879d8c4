// Replacement for xUtils 2's HttpRequest, written for this project (not the library maker's code):
// only the method names that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}
}

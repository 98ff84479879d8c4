// Replacement for xUtils 2's RequestParams, written for this project (not the library maker's code):
// the headers and the body entity of one request.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>();
	private HttpEntity entity;

	public void addHeader(String name, String value) {
		headers.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	public List<Map.Entry<String, String>> getHeaders() {
		return headers;
	}

	public void setBodyEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public HttpEntity getEntity() {
		return entity;
	}
}

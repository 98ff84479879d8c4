/*
 * Forwards to JSON; toObject casts the parsed result, unchecked, to whatever type the caller
 * assigns it to.
 */
package com.telvizo.client.util.provider;

import com.telvizo.client.util.JSON;

public class JsonProvider {

	public static String toJson(Object object) {
		return JSON.toJson(object);
	}

	@SuppressWarnings("unchecked")
	public static <T> T toObject(String json, Class<?> clazz) {
		return (T) JSON.fromJson(json, clazz);
	}
}

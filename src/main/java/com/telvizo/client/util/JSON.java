/*
 * Thin static facade over one shared Gson instance for serialising and parsing; overrideGson swaps
 * that instance for every later call.
 */
package com.telvizo.client.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * JSON 与对象互转，全局共用一个 Gson（YMApplication 可替换）。
 */
public class JSON {
	private static Gson sGson = new Gson();

	public static void overrideGson(Gson gson) {
		sGson = gson;
	}

	public static String toJson(Object object) {
		return sGson.toJson(object);
	}

	public static String convertObjectToJson(Object object) {
		return toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return sGson.fromJson(json, clazz);
	}

	public static <T> T fromJson(String json, Type type) {
		return sGson.fromJson(json, type);
	}

	public static <T> T convertJsonToObject(String json, TypeToken<T> token) {
		return sGson.fromJson(json, token.getType());
	}

	/**
	 * 列表：无法解析时（如默认值 "0"）返回空列表。
	 */
	@SuppressWarnings("unchecked")
	public static <T> T convertObjectListFromJson(String json, TypeToken<T> token) {
		// Gson throws a runtime exception for malformed or mismatched input and returns null for
		// null or empty input; both cases fall through to an empty ArrayList.
		try {
			T list = sGson.fromJson(json, token.getType());
			if (list != null) {
				return list;
			}
		} catch (RuntimeException e) {
			LogUtil.e("JSON", "not a list: " + json, e);
		}
		// The cast is unchecked and only holds when T is a List type that ArrayList satisfies.
		return (T) new ArrayList<Object>();
	}
}

/*
 * Builds request data for the HTTP layer: query strings appended to a base URL, xUtils
 * RequestParams with a JSON body, and small key/value maps for specific endpoints. Both
 * RequestParams builders finish in setHeader, which adds content type, client id, client version,
 * device id and auth token headers. Each map builder returns a new HashMap that can be passed on
 * to setGetParams.
 */
package com.telvizo.client.util;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;

/**
 * 获取参数
 * 
 *
 */
public class ParamsUtils {
	/**
	 * Not used by the builders below; each of them builds and returns a new map of its own.
	 */
	private static Map<String, String> params = new HashMap<String, String>();

	/**
	 * 设置Get参数
	 * 
	 * @param base_url
	 *            基本ip
	 * @param params
	 *            参数<key=value>
	 */
	public static String setGetParams(String base_url, Map<String, String> params) {
		// Each entry is written as key=value&, and the final & is removed afterwards; {a=1, b=x y}
		// gives ?a=1&b=x+y in HashMap iteration order.
		String params_string = "?";
		if (params != null) {
			Set<String> key_set = params.keySet();
			Iterator<String> key_item = key_set.iterator();
			while (key_item.hasNext()) {
				String item = key_item.next();
				params_string += item + "=";
				// Only values are URL-encoded, not keys; a null value becomes the text "null"
				// through string concatenation.
				params_string += URLEncoder.encode("" + params.get(item)) + "&";
			}
			params_string = params_string.substring(0, params_string.length() - 1);
		}
		// A null map leaves "?" and an empty map leaves "" after the substring, so neither changes
		// base_url.
		if (params_string.length() > 1) {
			base_url += params_string;
		}
		return base_url;
	}
	public static RequestParams getGetParams(Context context) {
		RequestParams params = new RequestParams();
		return setHeader(params, context);
	}
	/**
	 * 设置Post参数
	 */
	public static RequestParams getPostParams(Object params,Context context) throws UnsupportedEncodingException {
		RequestParams requestParams = new RequestParams();

		// Gson serialises any object to JSON, and the body is sent as UTF-8; the StringEntity
		// constructor is where UnsupportedEncodingException can come from.
		requestParams.setBodyEntity(new StringEntity(new Gson().toJson(params), "UTF-8"));
		return setHeader(requestParams, context);
	}

	/**
	 * 设置请求参数
	 * @param params
	 */
	private static RequestParams setHeader(RequestParams params, Context context) {
		// Every header value is read again on each request, so a changed token is picked up on the
		// next call.
		params.addHeader("Content-Type", "application/json");
		params.addHeader("X-CLIENT-ID", "android");
		// "%s %s" is the format pattern handed to AppUtils.getVersionInfo.
		params.addHeader("X-CLIENT-VER",AppUtils.getVersionInfo(context, "%s %s"));
		params.addHeader("X-DEVICE-ID", AppUtils.getDeviceId(context));
		params.addHeader("X-AUTH-TOKEN", TokenUtils.getToken());
		return params;
	}

	public static Map<String, String> getMyFrofileParmas(String id, String anonymous_name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("anonymous_id", id);
		params.put("anonymous_name", anonymous_name);
		return params;
	}

	public static Map<String, String> getFrofileByIdParmas(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return params;
	}

	public static Map<String, String> getcertificationParmas(String file_id) {
		Map<String, String> params = new HashMap<String, String>();
		// The file id is sent under the key id, the same key getFrofileByIdParmas uses.
		params.put("id", file_id);
		return params;
	}

	/**
	 * 获取版本信息
	 * 
	 * @param context
	 *@param version
	 *            当前版本号
	 *@param  revision
	 *            小的版本号
	 *@param channel
	 *            渠道来源
	 */
	public static Map<String, String> getUpdateParams(Context context, String version, String revision, String channel) {
		Map<String, String> params = new HashMap<String, String>();
		// os and package are fixed values; the device id comes from AppUtils.
		params.put("os", "android");
		params.put("version", version);
		params.put("revision", revision);
		params.put("channel", channel);
		params.put("device", AppUtils.getDeviceId(context));
		params.put("package", "telvizo");
		return params;
	}
	
	/**
	 * 获取共同好友参数方法
	 */
	public static Map<String, String> getCommonFriendsParams(String pn,String size){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pn", pn);
		params.put("size", size);
		return params;
	}

	public static Map<String, String> getChannelTag(long channel_id) {
		Map<String, String> params = new HashMap<String, String>();
		// The long is converted to its decimal text, so 42 is sent as "42".
		params.put("channel_id", channel_id + "");
		return params;
	}
}

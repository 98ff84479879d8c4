/*
 * Static helpers that turn a method, URL, headers, parameters and body into a JsonRequest parsed
 * into clazz, or into a JsonObjectRequest for raw JSONObject results. Each request is queued
 * through VolleyManager. Every GET and POST overload falls into request, which logs the URL,
 * settles the headers and only then builds and queues the request. Outcomes go to the listener or
 * errorListener passed in.
 */
package com.telvizo.client.api.service;

import android.content.Context;

import com.telvizo.client.api.Membership;
import com.telvizo.client.util.AppUtils;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.network.JsonObjectRequest;
import com.telvizo.client.util.network.JsonRequest;
import com.telvizo.client.util.network.ResponseError;
import com.telvizo.client.util.network.VolleyManager;
import com.telvizo.client.util.volley.Request;
import com.telvizo.client.util.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MedService {

	protected static final String TAG = MedService.class
			.getSimpleName();

	/**
	 * When true, a call that passes no header map gets the default set. Only configHeaders reads
	 * this flag.
	 */
	private static boolean mConfigTelviZoDefaultHeaders = true;

	public static <T> void getRequest(Context context, String url,
			final Class<T> clazz, Map<String, String> headers,
			Response.Listener<T> listener, ResponseError errorListener) {
		getRequest(context, url, clazz, headers, null, listener, errorListener);
	}

    /**
     * A GET never carries a body here, and params are handed to JsonRequest as given.
     */
    public static <T> void getRequest(final Context context, String url,
                                         final Class<T> clazz, Map<String, String> headers,
                                         Map<String, String> params,
                                         Response.Listener<T> listener, ResponseError errorListener) {
        request(context, Request.Method.GET, url, clazz,
                headers, params, null, listener, errorListener);
    }

	/**
	 * Passes null headers, so the defaults with the current token are applied.
	 */
	protected static <T> void postRequest(Context context, String url,
			final Class<T> clazz, Map<String, String> params, byte[] requestBody,
			Response.Listener<T> listener, ResponseError errorListener) {
		postRequest(context, url, clazz, null, params, requestBody, listener, errorListener);
	}

	public static <T> void postRequest(final Context context, String url,
			final Class<T> clazz, Map<String, String> headers,
			Map<String, String> params, byte[] requestBody,
			Response.Listener<T> listener, ResponseError errorListener) {
		request(context, Request.Method.POST, url, clazz,
				headers, params, requestBody, listener, errorListener);
	}

	public static <T> void request(final Context context, int requestMethod, String url,
			final Class<T> clazz, Map<String, String> headers,
			Map<String, String> params, byte[] requestBody,
			Response.Listener<T> listener, ResponseError errorListener) {

		LogUtil.i("HttpUtils", url);
		// A caller's own map is used as it is, with nothing merged in. For example, a map holding
		// only Content-Type means no X-AUTH-TOKEN or client headers are sent.
		headers = configHeaders(context, headers, Membership.getToken());

		JsonRequest<T> request = new JsonRequest<T>(requestMethod, url,
				clazz, headers, params, requestBody, listener, errorListener);

		addRequest(context, request);
	}

    protected static void addRequest(Context context, Request<?> request) {
        VolleyManager.addRequest(context, request);
    }

    /**
     * Handles headers the same way as request, but the body is a JSONObject and the listener
     * receives a JSONObject instead of a mapped class.
     */
    public static <T> void jsonObjectRequest(Context context, int requestMethod, String url,
                                         Map<String, String> headers, JSONObject params,
                                         Response.Listener<JSONObject> resultCallback, ResponseError errorCallback) {

        headers = configHeaders(context, headers, Membership.getToken());

        JsonObjectRequest request = new JsonObjectRequest(requestMethod, url, headers, params, resultCallback, errorCallback);
        addRequest(context, request);
    }

    private static Map<String, String> configHeaders(Context context, Map<String, String> headers, String token) {
        return (headers == null && mConfigTelviZoDefaultHeaders)? configDefaultHeaders(context, token) : headers;
    }

    /**
     * Builds a new map on each call, so a caller can add to it without affecting other requests.
     * The token is stored even when it is null, since HashMap accepts null values. The version and
     * device keys are written as literals equal to CLIENT_VER and DEVICE_ID.
     */
    public static Map<String, String> configDefaultHeaders(Context context, String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put(BaseService.CONTENT_TYPE, "application/json");
        headers.put(BaseService.CLIENT_ID, "android");
        headers.put("X-CLIENT-VER", AppUtils.getVersionInfo(context, "%s %s"));
        headers.put("X-DEVICE-ID", AppUtils.getDeviceId(context));
        headers.put(BaseService.AUTH_TOKEN, token);
        return headers;
    }

}

/*
 * Holds one shared, lazily created request queue in a static field. addRequest creates the queue
 * if needed before adding to it. cancelRequest needs the queue to exist already, so it must come
 * after initRequestQueue or addRequest.
 */
package com.telvizo.client.util.network;

import android.content.Context;

import com.telvizo.client.util.volley.Request;
import com.telvizo.client.util.volley.RequestQueue;
import com.telvizo.client.util.volley.toolbox.Volley;

/**
 * a manager for VolleyRequest
 */
public class VolleyManager {
	
	public static RequestQueue mRequestQueue;
	
	public static void initRequestQueue(Context context) {
		// Later calls keep the first queue, and the context they pass is ignored.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
	}
	
	/**
	 * 添加请求到队列
	 * @param request
	 */
	public static void addRequest(Context context, Request<?> request) {
		initRequestQueue(context);
		mRequestQueue.add(request);
	}
	
	public static void cancelRequest(Object tag) {
		mRequestQueue.cancelAll(tag);
	}
}

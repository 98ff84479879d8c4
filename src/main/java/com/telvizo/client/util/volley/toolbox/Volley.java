package com.telvizo.client.util.volley.toolbox;

import android.content.Context;

import com.telvizo.client.util.volley.RequestQueue;

public class Volley {

	/**
	 * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
	 * Requests go over {@link HurlStack} (HttpURLConnection).
	 */
	public static RequestQueue newRequestQueue(Context context) {
		RequestQueue queue = new RequestQueue(new BasicNetwork(new HurlStack()));
		queue.start();
		return queue;
	}
}

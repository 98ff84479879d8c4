/*
 * Carries a failure from the request layer, optionally holding the NetworkResponse behind it; the
 * no-argument and cause-only constructors leave networkResponse null.
 */
package com.telvizo.client.util.volley;

/**
 * Exception style class encapsulating Volley errors
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}

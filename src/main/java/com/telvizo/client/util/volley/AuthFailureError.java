package com.telvizo.client.util.volley;

/**
 * Error indicating that there was an authentication failure when performing a Request.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
	public AuthFailureError() {
	}

	public AuthFailureError(NetworkResponse response) {
		super(response);
	}
}

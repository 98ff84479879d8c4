package com.telvizo.client.util.volley.toolbox;

import com.telvizo.client.util.volley.AuthFailureError;

/**
 * Provides authentication tokens for requests and allows invalidating them.
 */
public interface Authenticator {

	/**
	 * Retrieves the authToken synchronously.
	 * @return authToken
	 * @throws AuthFailureError
	 */
	public String getAuthToken() throws AuthFailureError;

	/**
	 * Takes a token string as returned by getAuthToken; implementations decide how to discard it.
	 */
	public void invalidateAuthToken(String authToken);
}

/*
 * Returns the cached auth token, which is the TokenResponse stored as JSON under CACHE_TOKEN in
 * the application preferences, or null when nothing is stored or its token field is null.
 */
package com.telvizo.client.util;

import android.content.SharedPreferences;

import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.response.TokenResponse;

public class TokenUtils {

	public static String getToken() {
		SharedPreferences sharedPreferences = TelviZoClient.sharedPreferences();
		TokenResponse response = SharedPreferencesUtils.get(
				sharedPreferences,
				SharedPreferencesUtils.CACHE_TOKEN, 
				TokenResponse.class);

		if (response != null && response.token != null) {
			return response.token;
		}
		return null;
	}
}

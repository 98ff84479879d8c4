package com.telvizo.im;

/**
 * Supplies the chat id, user id, token and key the client connects with.
 */
public interface IMConfig {
	/**
	 * Get current chat user's push channel id
	 */
	String getChatId();
	/**
	 * Get current client user id
	 */
	String getUserId();
	/**
	 * Get current client user push token
	 */
	String getToken();
	/**
	 * Get current client user key
	 */
	byte[] getKey();
}

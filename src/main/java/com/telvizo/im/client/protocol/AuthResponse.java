/*
 * The answer to the auth request; IMHandler passes its two chat IDs and the server timestamp to
 * the client's onAuthResponsed.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 鉴权成功的应答。timestamp 为服务器应答时的时间（毫秒），用于计算本地与服务器的时间差。
 */
public class AuthResponse extends IDPackage {

	@SerializedName("user_chat_id")
	public String userChatId;

	@SerializedName("chat_id")
	public String chatId;

	@SerializedName("timestamp")
	public long timestamp;
}

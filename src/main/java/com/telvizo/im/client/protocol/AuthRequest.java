/*
 * The first packet on a new connection, carrying the chat user ID and the token as JSON.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 鉴权请求，连接建立后的第一个包（用默认密钥加密）
 */
public class AuthRequest extends IDPackage {

	@SerializedName("user_chat_id")
	public String userChatId;

	@SerializedName("token")
	public String token;
}

/*
 * One class serves both type codes, 1 for the request and 101 for the answer.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 心跳包。服务器以同样的包（类型 PingResponse）带回 requestId 作应答。
 */
public class Ping extends IDPackage {

	@SerializedName("user_chat_id")
	public String userChatId;
}

/*
 * The shared base for per-conversation requests. type carries a value such as
 * MessageType.Session's 2, and the remote or group chat ID names the peer.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 针对一个会话的请求：发起用户，单聊对方（remote_chat_id）或群（group_chat_id），会话类型。
 */
public class SessionRequest extends IDPackage {
	@SerializedName("user_chat_id")
	public String userChatId;
	@SerializedName("remote_chat_id")
	public String remoteChatId;
	@SerializedName("group_chat_id")
	public String groupChatId;
	@SerializedName("type")
	public int type;
}

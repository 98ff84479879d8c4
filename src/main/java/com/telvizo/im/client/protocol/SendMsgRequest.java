package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 发送消息，requestId 即消息的 rId
 */
public class SendMsgRequest extends IDPackage {

	@SerializedName("user_chat_id")
	public String userChatId;

	@SerializedName("remote_chat_id")
	public String remoteChatId;

	@SerializedName("group_chat_id")
	public String groupChatId;

	@SerializedName("type")
	public int type;

	@SerializedName("msg")
	public Message msg;
}

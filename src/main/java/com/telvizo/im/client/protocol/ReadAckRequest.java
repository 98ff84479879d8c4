package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 会话已读确认
 */
public class ReadAckRequest extends IDPackage {

	@SerializedName("user_chat_id")
	public String userChatId;

	@SerializedName("remote_chat_id")
	public String remoteChatId;

	@SerializedName("group_chat_id")
	public String groupChatId;

	@SerializedName("msg_id")
	public long msgId;

	@SerializedName("type")
	public int type;
}

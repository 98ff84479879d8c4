package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 同步未读会话的请求，服务器以 UnreadMsg 应答
 */
public class SyncUnreadRequest extends IDPackage {

	@SerializedName("user_chat_id")
	public String userChatId;

	@SerializedName("remote_chat_id")
	public String remoteChatId;

	@SerializedName("group_chat_id")
	public String groupChatId;

	@SerializedName("offset")
	public int offset;

	@SerializedName("limit")
	public int limit;

	@SerializedName("type")
	public int type;
}

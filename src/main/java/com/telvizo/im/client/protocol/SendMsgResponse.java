/*
 * Extends Package, not IDPackage, so it has no request_id; IMHandler finds the pending send by
 * msgRId instead.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 发送消息的应答。msg_r_id 为消息的 rId，msg_id 为服务器分配的消息ID，status 200 表示成功。
 */
public class SendMsgResponse extends Package {

	@SerializedName("user_chat_id")
	public String userChatId;

	@SerializedName("type")
	public int type;

	@SerializedName("remote_chat_id")
	public String remoteChatId;

	@SerializedName("group_chat_id")
	public String groupChatId;

	@SerializedName("msg_r_id")
	public long msgRId;

	@SerializedName("msg_id")
	public long msgId;

	@SerializedName("status")
	public int status;

	@SerializedName("send_time")
	public long sendTime;
}

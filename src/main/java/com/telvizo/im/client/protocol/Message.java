/*
 * The wire form of one chat message, serialized by Gson under the snake_case key given in each
 * annotation.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 消息的传输形式。rId 为发送方生成的ID，msgId 为服务器分配的ID；type 2 单聊，3 群聊。
 */
public class Message {

	@SerializedName("r_id")
	public long rId;

	@SerializedName("msg_id")
	public long msgId;

	@SerializedName("from_user_id")
	public String fromUserId;

	@SerializedName("from_chat_id")
	public String fromChatId;

	@SerializedName("to_user_id")
	public String toUserId;

	@SerializedName("to_chat_id")
	public String toChatId;

	@SerializedName("group_id")
	public String groupId;

	@SerializedName("group_chat_id")
	public String groupChatId;

	@SerializedName("mine_type")
	public String mineType;

	@SerializedName("content")
	public String content;

	/**
	 * The conversation type: 2 is the value of MessageType.Session; 3 is the group case, which has
	 * no enum constant.
	 */
	@SerializedName("type")
	public int type;

	@SerializedName("send_time")
	public long sendTime;
}

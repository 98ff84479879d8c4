/*
 * IMHandler gives it, together with the handler's chat ID, to onNewMessagesResponsed.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 会话的最新消息及未读数。新消息推送时 requestId 为 0。
 */
public class UnreadMsg extends IDPackage {

	@SerializedName("msg")
	public Message msg;

	@SerializedName("count")
	public int count;
}

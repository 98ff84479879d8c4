/*
 * IMHandler hands maxMsgId, requestType and messages to the dequeued request's
 * onPullMessagesResponsed callback.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 拉取消息的应答，带回请求中的 max_msg_id 和 request_type
 */
public class PullOldMsgResponse extends IDPackage {

	@SerializedName("max_msg_id")
	public long maxMsgId;

	@SerializedName("request_type")
	public int requestType;

	@SerializedName("messages")
	public Message[] messages;
}

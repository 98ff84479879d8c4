package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 拉取会话消息的请求：remote_id 在 (min_msg_id, max_msg_id] 之间的消息。request_type 为
 * 1 新消息、2 历史消息、3 指定消息。
 */
public class PullOldMsgRequest extends SessionRequest {
	@SerializedName("max_msg_id")
	public long maxMsgId;

	@SerializedName("min_msg_id")
	public long minMsgId;


	@SerializedName("request_type")
	public int requestType;

	@SerializedName("limit")
	public int limit;
}

/*
 * Marks a conversation read up to msgId; the server answers with type 105.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 会话已读确认
 */
public class ReadAckRequest extends SessionRequest {
	@SerializedName("msg_id")
	public long msgId;
}

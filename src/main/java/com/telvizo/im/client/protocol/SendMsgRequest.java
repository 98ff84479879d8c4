/*
 * Wraps one Message, under the key msg, inside SessionRequest's conversation fields.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 发送消息，requestId 即消息的 rId
 */
public class SendMsgRequest extends SessionRequest {
	@SerializedName("msg")
	public Message msg;
}

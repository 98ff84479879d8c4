/*
 * Pages through unread conversations with offset and limit; the server answers with UnreadMsg.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 同步未读会话的请求，服务器以 UnreadMsg 应答
 */
public class SyncUnreadRequest extends SessionRequest {
	@SerializedName("offset")
	public int offset;

	@SerializedName("limit")
	public int limit;
}

/*
 * Adds request_id; Gson leaves it at 0 when the JSON lacks the key.
 */
package com.telvizo.im.client.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * 带请求ID的协议包。应答带回请求的 requestId，客户端据此从请求队列中移除请求。
 */
public class IDPackage extends Package {

	@SerializedName("request_id")
	public long requestId;
}

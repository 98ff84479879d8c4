// Replacement for the old WeChat SDK's SendMessageToWX, written for this project (not the SDK
// maker's code).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 a chat with a friend, 1 the moments timeline. */
		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}

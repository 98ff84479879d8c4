// Replacement for the old WeChat SDK's BaseReq, written for this project (not the SDK maker's code).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** Lets the app match WeChat's answer to this request. */
	public String transaction;
}

// Replacement for the old WeChat SDK's IWXAPIEventHandler, written for this project (not the SDK
// maker's code).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}

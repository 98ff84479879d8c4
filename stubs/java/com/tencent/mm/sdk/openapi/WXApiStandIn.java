// Stand-in for WeChat behind the old WeChat SDK's IWXAPI, written for this project (not the SDK
// maker's code). It plays an installed WeChat: it takes every request and keeps the last one so
// that what the app built can be read back; it answers nothing by itself.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXApiStandIn implements IWXAPI {

	private static BaseReq lastRequest;

	/** The last request that any IWXAPI took, or null. */
	public static BaseReq getLastRequest() {
		return lastRequest;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastRequest = req;
		return true;
	}

	/** Hands an answer that WeChat put in the intent (BaseResp.toBundle) to handler.onResp. */
	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(BaseResp.KEY_ERR_CODE)) {
			return false;
		}
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.fromBundle(intent.getExtras());
		handler.onResp(resp);
		return true;
	}
}

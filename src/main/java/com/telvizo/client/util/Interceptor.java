/*
 * Retrofit request interceptor that stamps every outgoing request with client type, device id and
 * app version headers, plus the auth token once one is set.
 */
package com.telvizo.client.util;

import android.content.Context;

import com.telvizo.client.util.provider.AboutProvider;
import com.telvizo.client.util.provider.DeviceInfoProvider;

import retrofit.RequestInterceptor;

/**
 * 给 api 请求加上客户端信息和登录令牌。
 */
public class Interceptor implements RequestInterceptor {
	protected final Context mContext;
	/**
	 * Volatile, so a token set on one thread is visible to intercept running on another.
	 */
	private volatile String mToken;

	public Interceptor(Context context) {
		mContext = context;
	}

	/** null 清除令牌 */
	public void token(String token) {
		mToken = token;
	}

	@Override
	public void intercept(RequestFacade request) {
		request.addHeader("X-CLIENT-ID", DeviceInfoProvider.getClientType());
		request.addHeader("X-DEVICE-ID", String.valueOf(DeviceInfoProvider.getDeviceID(mContext)));
		request.addHeader("X-CLIENT-VER", AboutProvider.getVersionInfo());
		// When logged out, the header is left off entirely rather than sent empty.
		if (mToken != null) {
			request.addHeader("X-AUTH-TOKEN", mToken);
		}
	}
}

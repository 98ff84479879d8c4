/*
 * Interceptor variant that reloads the current token from TokenUtils before every request, so the
 * header follows login changes without explicit token() calls.
 */
package com.telvizo.client.util;

import android.content.Context;

/**
 * 文件服务器的请求：客户端信息，令牌取当前登录的令牌。
 */
public class UploadInterceptor extends Interceptor {

	public UploadInterceptor(Context context) {
		super(context);
	}

	@Override
	public void intercept(RequestFacade request) {
		token(TokenUtils.getToken());
		super.intercept(request);
	}
}

// Replacement for xUtils 2's HttpUtils, written for this project (not the library maker's code).
// It sends the request with HttpURLConnection on a worker thread and calls the callback back on
// the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * This replacement keeps no response cache, so every request reaches the server, as with an
	 * expiry of 0.
	 */
	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		return this;
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method.name());
					if (params != null) {
						for (Map.Entry<String, String> header : params.getHeaders()) {
							conn.setRequestProperty(header.getKey(), header.getValue());
						}
					}
					// A GET carries no body, as in the library.
					if (params != null && params.getEntity() != null && method != HttpRequest.HttpMethod.GET) {
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						params.getEntity().writeTo(out);
						out.close();
					}
					final int code = conn.getResponseCode();
					if (code < 300) {
						@SuppressWarnings("unchecked")
						final T result = (T) read(conn.getInputStream());
						conn.disconnect();
						post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<T>(result));
							}
						});
					} else {
						final String reason = conn.getResponseMessage() != null ? conn.getResponseMessage() : "";
						conn.disconnect();
						post(new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(new HttpException(code, reason), reason);
							}
						});
					}
				} catch (final IOException e) {
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.toString());
						}
					});
				}
			}
		}).start();
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}

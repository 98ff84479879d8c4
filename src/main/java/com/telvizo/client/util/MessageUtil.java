/*
 * Shows short toasts from any thread by posting them to the main looper. init must run first; it
 * keeps the application context of whatever context it is given.
 */
package com.telvizo.client.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示消息，任何线程都可调用。
 */
public class MessageUtil {
	private static Context mContext;
	private static Handler mHandler;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static void showMessage(final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

/*
 * Wraps android.util.Log and forwards each call only when isDebug is true; with it false, as
 * shown, every method does nothing.
 */
package com.telvizo.client.util;

import android.os.Build;
import android.util.Log;

public final class LogUtil {

	/**
	 * A compile-time constant, so each if (isDebug) test is decided when the code is compiled; set
	 * it to true to send output to logcat.
	 */
	private final static boolean isDebug = false;

	private LogUtil() {
		// Throwing here stops instances from being made even through reflection.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static final void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static final void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}

	public static final void d(String tag, String msg, Throwable tr) {
		if (isDebug)
			Log.d(tag, msg, tr);
	}

	public static final void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}

	public static final void v(String tag, String msg) {
		if (isDebug)
			Log.v(tag, msg);
	}

	public static final void w(String tag, String msg) {
		if (isDebug)
			Log.w(tag, msg);
	}

	public static final void w(String tag, String msg, Throwable tr) {
		if (isDebug)
			Log.w(tag, msg, tr);
	}

	public static final void e(String tag, String msg, Throwable tr) {
		if (isDebug)
			Log.e(tag, msg, tr);
	}

	public static final void w(String tag, Throwable tr) {
		// On FROYO and later the whole Throwable is logged; earlier versions log only its message.
		if (isDebug)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				Log.w(tag, tr);
			else
				Log.w(tag, tr.getMessage());
	}
}

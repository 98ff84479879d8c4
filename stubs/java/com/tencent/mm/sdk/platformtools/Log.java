// Replacement for the old WeChat SDK's Log, written for this project (not the SDK maker's code):
// hands on to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}

// Replacement for an internal file helper of the Xiaomi push SDK, written for this project (not
// the SDK maker's code). Only the member that com/xiaomi/push/log/c.java calls, under its name.
package com.xiaomi.channel.commonutils.file;

import android.os.Environment;

public class c {

	/** Whether external storage is mounted and writable. */
	public static boolean d() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

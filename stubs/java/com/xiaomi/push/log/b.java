// Replacement for the Xiaomi push SDK's internal log-upload manager, written for this project (not
// the SDK maker's code). Only the members that com/xiaomi/push/log/c.java names, under those
// names. There is no push server to upload to: queued archives are logged and dropped.
package com.xiaomi.push.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class b {

	/** Archives waiting for upload. */
	final List<c> a_3 = new ArrayList<c>();
	/** The app's context. */
	Context b_3;

	/** A job: b() does the work off the main thread, then c() follows. */
	abstract class b_2 {
		public abstract void b();

		public abstract void c();
	}

	/** One archive to upload. */
	class c {
		final String title;
		final String description;
		final File file;
		final boolean uploadNow;

		c(String title, String description, File file, boolean uploadNow) {
			this.title = title;
			this.description = description;
			this.file = file;
			this.uploadNow = uploadNow;
		}
	}

	/** Works through the queue after delay ms. */
	static void access$5000(final b manager, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				for (c entry : manager.a_3) {
					Log.d("MiPushLog", "upload " + entry.title + " (" + entry.description + "): " + entry.file);
				}
				manager.a_3.clear();
			}
		}, delay);
	}
}

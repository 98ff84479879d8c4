// Replacement for the Xiaomi push SDK's internal log archiver, written for this project (not the
// SDK maker's code). Only the members that com/xiaomi/push/log/c.java calls, under their names.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class a {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private int retainDays;

	/** Files older than this many days are left out. */
	void a(int days) {
		retainDays = days;
	}

	/**
	 * Zips the push log files (files/MiPushLog) changed between start and end into dir/log.zip;
	 * null when there is none or the zip cannot be written.
	 */
	File a(Context context, Date start, Date end, File dir) {
		File[] logs = new File(context.getFilesDir(), "MiPushLog").listFiles();
		if (logs == null) {
			return null;
		}
		long from = Math.max(start.getTime(), System.currentTimeMillis() - retainDays * DAY);
		File zip = new File(dir, "log.zip");
		int count = 0;
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			byte[] buffer = new byte[4096];
			for (File log : logs) {
				if (log.isFile() && log.lastModified() >= from && log.lastModified() <= end.getTime()) {
					out.putNextEntry(new ZipEntry(log.getName()));
					InputStream in = new FileInputStream(log);
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.closeEntry();
					count++;
				}
			}
			out.close();
		} catch (IOException e) {
			return null;
		}
		return count > 0 ? zip : null;
	}
}

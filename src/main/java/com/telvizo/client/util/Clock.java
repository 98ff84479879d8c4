/*
 * Turns an epoch-millisecond timestamp into a relative Chinese label, using the largest unit the
 * elapsed time stays under; a week or more shows the calendar date instead.
 */
package com.telvizo.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Clock {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** 距今多久：刚刚、N分钟前、N小时前、N天前，更早的显示日期 */
	public static String getExistTime(long time) {
		long passed = System.currentTimeMillis() - time;
		if (passed < MINUTE) {
			return "刚刚";
		} else if (passed < HOUR) {
			// Integer division floors the value, so 150000 ms reads as 2 minutes; a future
			// timestamp gives a negative gap and lands in the first branch.
			return passed / MINUTE + "分钟前";
		} else if (passed < DAY) {
			return passed / HOUR + "小时前";
		} else if (passed < 7 * DAY) {
			return passed / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}

/*
 * Formats a Date as "yyyy-MM-dd HH:mm:ss" in the default time zone, building a new
 * SimpleDateFormat on each call.
 */
package com.telvizo.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String formatLongDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}
}

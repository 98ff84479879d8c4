/*
 * Static helpers for blank checks, MD5 hex digests, URL encoding, reflective field copying, list
 * joining, and building and formatting dates. Checked exceptions are rethrown unchecked, swallowed
 * with a fallback, or logged, depending on the helper.
 */
package com.telvizo.client.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaseUtils {

	public static boolean isEmpty(String value) {
		// Whitespace-only strings count as empty, so "  " gives true.
		return value == null || value.trim().length() == 0;
	}

	/** 32 位小写 MD5 */
	public static String getMD5(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes print as two hex digits, so -1 gives ff.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getURLEncode(String value) {
		try {
			return value == null ? null : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On an unsupported charset the raw value is returned unencoded.
			return value;
		}
	}

	/** 把 src 中与 dst 同名同类型的字段值复制到 dst */
	public static void copyProperties(Object src, Object dst) {
		// Only fields declared on the two exact classes are seen, so inherited fields are not
		// copied.
		for (Field from : src.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(from.getModifiers())) {
				continue;
			}
			try {
				Field to = dst.getClass().getDeclaredField(from.getName());
				// Copies when the target type can hold the source type, such as an ArrayList field
				// into a List field; static targets are skipped.
				if (to.getType().isAssignableFrom(from.getType()) && !Modifier.isStatic(to.getModifiers())) {
					from.setAccessible(true);
					to.setAccessible(true);
					to.set(dst, from.get(src));
				}
			} catch (NoSuchFieldException e) {
				// 目标没有这个字段
			} catch (IllegalAccessException e) {
				LogUtil.e("BaseUtils", "copyProperties", e);
			}
		}
	}

	public static String listToString(List<String> list, String separator) {
		StringBuilder builder = new StringBuilder();
		if (list != null) {
			for (String item : list) {
				// The separator goes only between items, so a null or empty list gives an empty
				// string.
				if (builder.length() > 0) {
					builder.append(separator);
				}
				builder.append(item);
			}
		}
		return builder.toString();
	}

	public static Date getDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear zeroes the time fields so the result is midnight; month is one-based, so 3 becomes
		// March.
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTime();
	}

	/** 如 "2010 - 2015"，没有结束时间为 "2010 - 至今" */
	public static String getDatePeriodShow(Date start, Date end) {
		return year(start) + " - " + (end == null ? "至今" : year(end));
	}

	private static String year(Date date) {
		if (date == null) {
			// A null start gives an empty year, so the period reads " - 2015".
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return String.valueOf(calendar.get(Calendar.YEAR));
	}
}

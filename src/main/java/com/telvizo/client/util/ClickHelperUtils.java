/*
 * Tells whether a click comes within a time window of the last accepted click, 1000 ms for the
 * no-argument form. Both overloads share one static timestamp, updated only when a click is
 * accepted.
 */
package com.telvizo.client.util;

public class ClickHelperUtils {
	private static long lastClickTime;

	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public synchronized static boolean isFastClick(int disTime) {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < disTime) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}

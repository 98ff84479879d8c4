package com.telvizo.im;

/**
 * Permission name constants, so code can refer to them without repeating string literals.
 */
public final class Manifest {
	public static final class permission {
		public static final java.lang.String MIPUSH_RECEIVE = "com.beltetor.client.ym.permission.MIPUSH_RECEIVE";
		/** Held only by apps signed as this one, so no other app can send the offline broadcast. */
		public static final java.lang.String SEND_OFFLINE = "com.beltetor.client.ym.permission.SEND_OFFLINE";
	}
}

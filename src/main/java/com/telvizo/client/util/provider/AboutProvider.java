/*
 * Static source of version info. init stores a context, and later calls format the version through
 * AppUtils with it; calls made before init pass a null context.
 */
package com.telvizo.client.util.provider;

import android.content.Context;

import com.telvizo.client.util.AppUtils;

/**
 * 当前客户端的版本信息。
 */
public class AboutProvider {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}

	public static String getVersionInfo() {
		return getVersionInfo("%s %s");
	}

	public static String getVersionInfo(String fmt) {
		return AppUtils.getVersionInfo(mContext, fmt);
	}
}

/*
 * Version lookups delegated to AppUtils: the name comes from getMainVersion and the code from the
 * package info's versionCode.
 */
package com.telvizo.client.util.volley;

import android.content.Context;

import com.telvizo.client.util.AppUtils;

/**
 * 应用版本信息
 */
public class AboutUtils {

	/**
	 * 版本名（manifest的versionName）
	 */
	public static String getAppVersionName(Context context, String appName) {
		return AppUtils.getMainVersion(context);
	}

	/**
	 * 版本号（manifest的versionCode）
	 */
	public static int getAppVersionCode(Context context) {
		return AppUtils.getPackageInfo(context).versionCode;
	}
}

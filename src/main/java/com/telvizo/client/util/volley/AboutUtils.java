package com.telvizo.client.util.volley;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class AboutUtils {

	/**
	 * 版本名（manifest的versionName）；取不到时返回appName
	 */
	public static String getAppVersionName(Context context, String appName) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : appName;
	}

	/**
	 * 版本号（manifest的versionCode）；取不到时为0
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

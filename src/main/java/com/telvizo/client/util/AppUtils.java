/*
 * Small app helpers: client type and device id delegated to DeviceInfoProvider, version strings
 * from the package manager, window width, and soft keyboard control. getPackageInfo turns a
 * missing own package into an unchecked IllegalStateException, so the version helpers declare no
 * checked exception.
 */
package com.telvizo.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.telvizo.client.util.provider.DeviceInfoProvider;

public class AppUtils {

	public static String getClientType() {
		return DeviceInfoProvider.getClientType();
	}

	public static String getDeviceId(Context context) {
		return DeviceInfoProvider.getDeviceID(context);
	}

	/** fmt 依次填入版本名和版本号，如 "%s %s" 得到 "1.0.0 1" */
	public static String getVersionInfo(Context context, String fmt) {
		PackageInfo info = getPackageInfo(context);
		// versionCode is an int, so the second placeholder must accept one, such as %s or %d; a %s
		// in its place still formats it as text.
		return String.format(fmt, info.versionName, info.versionCode);
	}

	/** 主版本，即版本名 */
	public static String getMainVersion(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getWindowWidth(Activity activity) {
		return ViewUtil.getWindowWidth(activity);
	}

	/** 打开输入窗口时是否同时弹出软键盘 */
	public static void setSoftInputVisibility(Activity activity, boolean visible) {
		if (visible) {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			// Setting the mode only affects how the window opens; the explicit hide also closes a
			// keyboard already showing for the focused view.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			// Without a focused view there is no window token to pass, so the hide is skipped.
			if (activity.getCurrentFocus() != null) {
				InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}

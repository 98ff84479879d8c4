/*
 * Supplies network hosts and build settings. getConfig lazily builds one shared URLConfig holding
 * the app, file and update hosts, and picks the development or release set from UrlConfig.isDebug.
 * Manifest meta-data such as the channel id is read through getMetaData. A separate dev_model flag
 * is kept in the "debug_dev" preferences file.
 */
package com.telvizo.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telvizo.client.config.UrlConfig;

public class URLConfig {
	private static URLConfig config = null;
	public String app_host;
	public String file_host;
	public String update_host;

	public static String getMetaData(Context context, String name) {
		String channel = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The initial default is returned only when the package lookup throws
			// NameNotFoundException.
			channel = info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}

	public static String getChannel(Context context) {
		return getMetaData(context, "CHANNEL_ID");
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("debug_dev", Context.MODE_PRIVATE);
	}

	public static boolean debug(Context context) {
		// Defaults to true when the flag has never been written.
		return getSharedPreferences(context).getBoolean("dev_model", true);
	}

	public static boolean toggle(Context context) {
		boolean debug = debug(context);
		// Flips the stored flag and returns whether the commit succeeded.
		return getSharedPreferences(context).edit().putBoolean("dev_model", !debug).commit();
	}

	public static boolean toggle(Context context, boolean debug) {
		return getSharedPreferences(context).edit().putBoolean("dev_model", debug).commit();
	}

	public static URLConfig getConfig(Context context) {
		// Built once; later calls return the same hosts whatever the context or the dev_model
		// flag.
		if (config == null) {
			config = new URLConfig();
			try {
				/* 是否为开发环境 */
				boolean dev = UrlConfig.isDebug;
				
				LogUtil.i("netlog", "Net work : is DEV_HOST :" + !dev);
				if (dev) {
					config.app_host = UrlConfig.dev_url;
					LogUtil.i("HttpUtils", UrlConfig.DEV_APP_HOST);
					config.update_host = UrlConfig.DEV_UPDATE_HOST;
					config.file_host = "http://test.st.service.example";
				} else {
					config.app_host = UrlConfig.app_url;
					LogUtil.i("HttpUtils", "https://api.service.example/v2/");
					config.update_host = "https://service.example/release/update/";
					config.file_host = "http://st.service.example";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return config;
	}
}

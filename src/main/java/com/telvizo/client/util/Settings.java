/*
 * Stores app settings as typed key-value pairs in a private SharedPreferences file, reached
 * through the injected Application. Each setter and getter fetches the preferences afresh. When
 * the application or its context is missing, setters return false and getters return the caller's
 * default. The named save and get pairs wrap these for login, user and check-time values.
 * saveSplash downloads splash images and records their URLs and local paths so getSplash can read
 * the paths back.
 */
package com.telvizo.client.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.telvizo.client.util.provider.JsonProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序设置：存储于手机终端的应用相关参数值
 * 
 */
public final class Settings {
	private static final String FIELD_FILE_HOST = "FILE_HOST";
	/** app设置表 */
	private static final String TABLE_APP_SETTINGS = "TABLE_APP_SETTINGS";

	private static final String FIELD_SETTING_VERSION = "SETTING_VERSION";


	/**
	 * 首次进入应用标记
	 */
	private static final String FIELD_IS_FIRST_IN = "IS_FIRST_IN";
	/**
	 * 自动登录标记
	 */
	private static final String FIELD_AUTO_SIGNIN = "AUTO_SIGNIN";
	/**
	 * 账号Token
	 */
	private static final String FIELD_ACCOUNT_TOKEN = "ACCOUNT_TOKEN";
	/**
	 * 用户ID
	 */
	private static final String FIELD_USER_ID = "USER_ID";
	/**
	 * 用户状态
	 */
	private static final String FIELD_USER_STATUS = "USER_STATUS";
	/**
	 * 聊天ID
	 */
	private static final String FIELD_CHAT_ID = "CHAT_ID";

	/**
	 * 记住我标记
	 */
	private static final String FIELD_REMEMBER_ME = "REMEMBER_ME";
	/**
	 * 账号用户名
	 */
	private static final String FIELD_USERNAME = "ACCOUNT_USERNAME";
	

	

	/**
	 * 动态的最后检查时间
	 */
	private static final String FIELD_LASTCHECKTIME_BROADCASTING = "LASTCHECKTIME_BROADCASTING";

	public static final String SETTINGS_SPLASH_KEY_VERSION = "SETTING_SPLASH_VERSION";
	public static final String SETTINGS_SPLASH_KEY_FILE = "SETTING_SPLASH_FILE";

	private static final long CURR_SETTING_VERSION = 11L;

	private static final String TAG = Settings.class.getName();

	/**
	 * A static field, so it is null until the injector sets it, and every access below goes
	 * through a null check.
	 */
	@Inject
	private static Application mApplication;

	/**
	 * Returns null when there is no application or application context, which the callers treat as
	 * storage being unavailable.
	 */
	private static SharedPreferences getAppSettings() {
		return mApplication == null
				|| mApplication.getApplicationContext() == null ? null
				: mApplication.getApplicationContext().getSharedPreferences(
						TABLE_APP_SETTINGS, Context.MODE_PRIVATE);
	}

	/*
	 * 保存参数值 Key-Value
	 */
	public static boolean setKeyValue(String KEY, boolean val) {
		// commit writes synchronously and returns whether the write succeeded; that boolean is
		// passed straight back to the caller.
		if (getAppSettings() == null)
			return false;
		SharedPreferences.Editor editor = getAppSettings().edit();
		editor.putBoolean(KEY, val);
		return editor.commit();
	}

	public static boolean setKeyValue(String KEY, String val) {
		if (getAppSettings() == null)
			return false;
		SharedPreferences.Editor editor = getAppSettings().edit();
		editor.putString(KEY, val);
		return editor.commit();
	}

	public static boolean setKeyValue(String KEY, long val) {
		if (getAppSettings() == null)
			return false;
		SharedPreferences.Editor editor = getAppSettings().edit();
		editor.putLong(KEY, val);
		return editor.commit();
	}

	public static boolean setKeyValue(String KEY, int val) {
		if (getAppSettings() == null)
			return false;
		SharedPreferences.Editor editor = getAppSettings().edit();
		editor.putInt(KEY, val);
		return editor.commit();
	}

	/*
	 * 获取参数值 Key-Value
	 */
	public static boolean getValue(String KEY, boolean defaultValue) {
		// A value stored under KEY with another type makes SharedPreferences throw
		// ClassCastException; it is logged here and the given default is returned instead.
		try {
			if (getAppSettings() != null)
				defaultValue = getAppSettings().getBoolean(KEY, defaultValue);
		} catch (Exception e) {
			LogUtil.e(TAG, "获取参数出错:" + KEY, e);
		}

		return defaultValue;
	}

	public static String getValue(String KEY, String defaultValue) {
		try {
			if (getAppSettings() != null)
				defaultValue = getAppSettings().getString(KEY, defaultValue);
		} catch (Exception e) {
			LogUtil.e(TAG, "获取参数出错:" + KEY, e);
		}

		return defaultValue;
	}

	public static long getValue(String KEY, long defaultValue) {
		try {
			if (getAppSettings() != null)
				defaultValue = getAppSettings().getLong(KEY, defaultValue);
		} catch (Exception e) {
			LogUtil.e(TAG, "获取参数出错:" + KEY, e);
		}

		return defaultValue;
	}

	public static int getValue(String KEY, int defaultValue) {
		try {
			if (getAppSettings() != null)
				defaultValue = getAppSettings().getInt(KEY, defaultValue);
		} catch (Exception e) {
			LogUtil.e(TAG, "获取参数出错:" + KEY, e);
		}

		return defaultValue;
	}

	public static void saveSettingVersion(long _version) {
		setKeyValue(FIELD_SETTING_VERSION, _version);
	}

	/**
	 * Returns 0 when no version has been saved.
	 */
	public static long getSettingVersion() {
		return getValue(FIELD_SETTING_VERSION, 0L);
	}

	public static void saveFileHost(String fileHost) {
		setKeyValue(FIELD_FILE_HOST, fileHost);
	}

	/**
	 * Returns null when no host has been saved.
	 */
	public static String getFileHost() {
		return getValue(FIELD_FILE_HOST, null);
	}


	public static void saveIsFirstIn(boolean isFirstIn) {
		setKeyValue(FIELD_IS_FIRST_IN, isFirstIn);
	}

	/**
	 * Defaults to true, so a fresh install reads as a first entry until saveIsFirstIn(false) is
	 * stored.
	 */
	public static boolean isFirstIn() {
		return getValue(FIELD_IS_FIRST_IN, true);
	}

	public static void saveAutoSignIn(boolean autoSignIn) {
		setKeyValue(FIELD_AUTO_SIGNIN, autoSignIn);
	}

	/**
	 * Defaults to true when never saved.
	 */
	public static boolean isAutoSignIn() {
		return getValue(FIELD_AUTO_SIGNIN, true);
	}

	public static void saveAccountToken(String accountToken) {
		setKeyValue(FIELD_ACCOUNT_TOKEN, accountToken);
	}

	public static String getAccountToken() {
		return getValue(FIELD_ACCOUNT_TOKEN, null);
	}

	public static void saveUserID(String userID) {
		setKeyValue(FIELD_USER_ID, userID);
	}

	public static String getUserID() {
		return getValue(FIELD_USER_ID, null);
	}

	public static void saveUserStatus(int userStatus) {
		setKeyValue(FIELD_USER_STATUS, userStatus);
	}

	/**
	 * Returns 0 when no status has been saved.
	 */
	public static int getUserStatus() {
		return getValue(FIELD_USER_STATUS, 0);
	}

	public static void saveChatID(String chatID) {
		setKeyValue(FIELD_CHAT_ID, chatID);
	}

	public static String getChatID() {
		return getValue(FIELD_CHAT_ID, null);
	}

	public static void saveRememberMe(boolean rememberMe) {
		setKeyValue(FIELD_REMEMBER_ME, rememberMe);
	}

	public static boolean isRememberMe() {
		// Defaults to true when never saved.
		return getValue(FIELD_REMEMBER_ME, true);
	}

	public static void saveUsername(String username) {
		setKeyValue(FIELD_USERNAME, username);
	}

	public static String getUsername() {
		return getValue(FIELD_USERNAME, null);
	}


	public static void saveBroadcastingLastCheckTime(long _lastCheckTime) {
		setKeyValue(FIELD_LASTCHECKTIME_BROADCASTING, _lastCheckTime);
	}

	public static long getBroadcastingLastCheckTime() {
		return getValue(FIELD_LASTCHECKTIME_BROADCASTING, 0L);
	}

	public static void setAppUpdate(boolean update) {
		setKeyValue("SETTING_APP_UPDATE", update);
	}

	public static boolean getAppUpdate() {
		return getValue("SETTING_APP_UPDATE", false);
	}

	/**
	 * 仅在闪屏图片有变化且全部下载保存成功时返回true
	 */
	public static boolean saveSplash(String[] splash) {
		// Null or empty input returns false without touching stored values.
		if (splash == null || splash.length == 0)
			return false;

		// The version key holds the JSON of the URL array, so any change in the URLs or their
		// order starts a new download, while an identical array returns false.
		String splashNew = JsonProvider.toJson(splash);
		String splashOld = getValue(SETTINGS_SPLASH_KEY_VERSION, "");
		boolean start = !splashOld.equals(splashNew);

		if (start) {
			List<String> files = new ArrayList<String>(splash.length);
			String fileName = null;
			File file = null;
			for (String url : splash) {
				// Each file is named from the current time in milliseconds with a .splash suffix.
				fileName = System.currentTimeMillis() + ".splash";
				FileHelper.getNewImageFile(fileName);
				file = FileHelper.getNewImageFile(fileName);
				// A failed download returns at once, before either key is written, so a later call
				// with the same URLs downloads again; files already fetched in this pass are not
				// recorded.
				if (!FileHelper.downloadFromURL(file, url, null))
					return false;

				files.add(file.getPath());
			}

			// The URL JSON is committed before the path list, and either commit failing makes the
			// method return false.
			if (!setKeyValue(SETTINGS_SPLASH_KEY_VERSION, splashNew)
					|| !setKeyValue(SETTINGS_SPLASH_KEY_FILE,
							JsonProvider.toJson(files)))
				return false;

			return true;
		}

		return false;
	}

	public static String[] getSplash() {
		// With nothing saved, the default "[]" yields an empty array.
		String json = getValue(SETTINGS_SPLASH_KEY_FILE, "[]");
		return JsonProvider.toObject(json, String[].class);
	}

	/**
	 * Returns def as given; context and skin do not affect the result.
	 */
	public static <T> T getSkinResId(Context context, T def, T skin) {
		return def;
	}
}

/*
 * Form input checks: emptiness and MD5 delegate to BaseUtils, the phone and code checks use
 * anchored regexes, and the password check tests length only.
 */
package com.telvizo.client.util;

import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * Exactly 11 digits with a leading 1; matches() must cover the whole string.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");

	public static boolean isEmpty(String value) {
		return BaseUtils.isEmpty(value);
	}

	public static String getMd5(String value) {
		return BaseUtils.getMD5(value);
	}

	/** 11 位手机号 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** 短信验证码：4 到 6 位数字 */
	public static boolean isCode(String code) {
		return code != null && CODE.matcher(code).matches();
	}

	/** 密码 6 到 20 位 */
	public static boolean validateStrength(String password) {
		return password != null && password.length() >= 6 && password.length() <= 20;
	}

	public static String removeAllWhiteSpace(String value) {
		// \s strips spaces, tabs and line breaks anywhere in the string.
		return value == null ? null : value.replaceAll("\\s", "");
	}
}

/*
 * Converts a string to pinyin one character at a time and joins the results with no separator.
 * Characters inside the range isHanZi checks go through pinyin4j with lowercase output, the
 * caller's tone type and ü written as a Unicode character. Every other character is copied through
 * unchanged, so mixed text keeps its letters and digits.
 */
package com.telvizo.client.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtil {
	/**
	 * 提供给外面调用的入口
	 * @param str
	 */
	public static String toPinYin(String str, HanyuPinyinToneType tone) {
		// A null or empty string returns "".
		if (str != null && str.length() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < str.length(); i++) {
				char ch = str.charAt(i);
				String pinyin = toPinYin(ch, tone);
				// null comes back only when pinyin4j rejects the format, and that character is
				// left out of the result.
				if (pinyin != null){
					sb.append(pinyin);
				}else{
					System.out.println("null");
				}
			}
			return sb.toString();
		}
		return "";
	}
	/**
	 * 汉字转为拼音，其他字符原样返回
	 * @param hanzi
	 * @param tone
	 */
	private static String toPinYin(char hanzi, HanyuPinyinToneType tone) {
		if (isHanZi(hanzi)) {
			HanyuPinyinOutputFormat fmt = new HanyuPinyinOutputFormat();
			fmt.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			fmt.setToneType(tone);
			// WITH_U_UNICODE is the v-char type pinyin4j accepts together with the WITH_TONE_MARK
			// tone type.
			fmt.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
			try {
				// A character with several readings yields only the first one pinyin4j lists.
				return PinyinHelper.toHanyuPinyinStringArray(hanzi, fmt)[0];
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		} else {
			return String.valueOf(hanzi);
		}
		return null;
	}
	/**
	 * 判断一个char类型的 汉字/英文
	 * @param c
	 */
	private static boolean isHanZi(char c) {
		boolean isHanzi = false;
		// Both bounds are inclusive.
		if (c >= 0x4e00 && c <= 0x9fa5) {
			return true;
		}
		return isHanzi;
	}



}

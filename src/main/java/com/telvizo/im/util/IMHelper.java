/*
 * Formatting and navigation helpers for chat screens. They build message time labels relative to
 * the current day, test whether two messages fall within one minute so they can share a label, and
 * open the chat screen.
 */
package com.telvizo.im.util;

import android.content.Context;
import android.content.Intent;

import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.im.activity.ChatActivity;
import com.telvizo.im.db.dao.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IMHelper {

	/**
	 * 相邻两条消息相隔不到此时间（毫秒）时共用一个时间戳
	 */
	private static final long INTERVAL_IN_MILLISECONDS = 60 * 1000L;

	/**
	 * 消息时间戳：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日 HH:mm"
	 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTime(date);

		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);

		String format;
		// The yesterday check runs before the year check. On the first day of a year, a time from
		// the last day of the previous year still reads as yesterday rather than showing its full
		// year.
		if (time.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& time.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			format = "昨天 HH:mm";
		} else if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			format = "yyyy年M月d日 HH:mm";
		} else if (time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			format = "HH:mm";
		} else if (time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
			format = "昨天 HH:mm";
		} else {
			format = "M月d日 HH:mm";
		}
		// Building a new formatter on each call means no formatter is shared between callers.
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	public static boolean isCloseEnough(long time1, long time2) {
		// This is a strict less-than: 59,999 ms apart is close enough, but exactly 60,000 ms is
		// not.
		return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
	}

	/**
	 * 打开与 userInfo 的聊天界面
	 */
	public static void showChatActivity(Context context, Session session, UserInfo userInfo) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("intent_session_from_message_view", session);
		intent.putExtra("intent_user_info", userInfo);
		context.startActivity(intent);
	}
}

/*
 * Broadcast receiver that reads the USERID, CHATID and TOKEN string extras of an incoming intent
 * and only logs them at error level, writing the token as *** when present so its value stays out
 * of the log.
 */
package com.telvizo.client.ym.view.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvizo.client.util.LogUtil;

public class MessageReceiver extends BroadcastReceiver {
	private static final String TAG=MessageReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		//TODO 此广播接收器可以写实际业务中的相关内容
		String userId=intent.getStringExtra("USERID");
		String charId=intent.getStringExtra("CHATID");
		String token=intent.getStringExtra("TOKEN");
		// token 不写入日志，只标明是否存在
		LogUtil.e(TAG, "userId = "+userId+", charId = "+charId+", token = "+(token == null ? "null" : "***"));
		
	}
}

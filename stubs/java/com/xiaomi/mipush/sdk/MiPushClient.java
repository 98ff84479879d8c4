// Replacement for the Xiaomi push SDK's MiPushClient, written for this project (not the SDK
// maker's code). There is no push server: registerPush makes a regId once, keeps it, and hands it
// to the app's PushMessageReceiver as the result of the "register" command.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

	public static final String COMMAND_REGISTER = "register";

	private static final String PREFS = "mipush";
	private static final String KEY_REG_ID = "regId";

	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String regId = prefs.getString(KEY_REG_ID, null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REG_ID, regId).commit();
		}
		Logger.log("registerPush appId = " + appId + ", regId = " + regId);
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
				new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L, null));
		context.sendBroadcast(intent);
	}

	/** The regId that registerPush made, or null before the first registration. */
	public static String getRegId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
	}

	/** Logs when no receiver of the app takes the push action. */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			Logger.log("no receiver for " + PushMessageReceiver.ACTION_RECEIVE_MESSAGE + " in the manifest");
		}
	}
}

// Replacement for the Xiaomi push SDK's PushMessageReceiver, written for this project (not the SDK
// maker's code). The app's subclass is declared in the manifest for the action RECEIVE_MESSAGE;
// onReceive hands a command result (extra "key_command", as MiPushClient.registerPush sends it)
// to onCommandResult, and a message (extra "key_message") to onNotificationMessageClicked, the
// user's click on a shown push.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String EXTRA_COMMAND = "key_command";
	public static final String EXTRA_MESSAGE = "key_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
		if (command != null) {
			onCommandResult(context, command);
			if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
				onReceiveRegisterResult(context, command);
			}
		}
		MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
		if (message != null) {
			onNotificationMessageClicked(context, message);
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}

/*
 * Sends one ping through the Application's IMContext for each broadcast it receives; if the
 * Application does not implement IMContextProvider, the cast throws ClassCastException.
 */
package com.telvizo.im.app;

import android.content.Context;
import android.content.Intent;

public class IMHeartbeat extends IMReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		((IMContextProvider) context.getApplicationContext()).getIMContext().sendPing();
	}
	
}

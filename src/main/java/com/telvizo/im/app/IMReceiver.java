/*
 * BroadcastReceiver whose onReceive does nothing; IMHeartbeat and IMService's inner receiver
 * subclass it and supply the work.
 */
package com.telvizo.im.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IMReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
	}
	
}

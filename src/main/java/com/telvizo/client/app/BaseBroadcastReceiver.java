/*
 * RoboBroadcastReceiver subclass that declares no members of its own.
 */
package com.telvizo.client.app;

import roboguice.receiver.RoboBroadcastReceiver;

public class BaseBroadcastReceiver extends RoboBroadcastReceiver {


}

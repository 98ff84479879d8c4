/*
 * Acts as a root activity that coordinates startup, exit and forced-offline restart through the
 * shared preference flags first_login, app_exit and restart_app. The first instance after process
 * start registers the offline receiver and opens the splash screen, then clears first_login so
 * later instances skip both steps. An offline broadcast forces logout, sets restart_app and
 * replaces this activity with a fresh one. onDestroy resets the flags and starts a new instance
 * while restart_app is set.
 */
package com.telvizo.client.ym.view.account.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.Membership;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.misc.activity.SplashActivity;

public class BlankActivity extends Activity {

	private static final String TAG = BlankActivity.class.getSimpleName();
	private static final boolean DEBUG = true;

	private static final int LOGIN_OUT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		YMApplication application = (YMApplication) getApplication();
		// Stored on the application so other code can reach the current instance.
		application.setBlankActivity(BlankActivity.this);
		SharedPreferencesUtils.setSharedPreferences(BlankActivity.this,
				"uncaught_exception", false);
		Boolean firstLogin = (Boolean) SharedPreferencesUtils
				.getSharedPreferences(BlankActivity.this, "first_login", true);
		log("onCreate first login = " + firstLogin);
		// first_login is true after YMApplication.onCreate or after a previous instance's
		// onDestroy, so only the first instance of each cycle registers the receiver and starts
		// the splash screen.
		if (firstLogin) {
			registerOfflineBroadcast();
			launchSplashActivity();
		}
		SharedPreferencesUtils.setSharedPreferences(BlankActivity.this, "first_login", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Boolean exit = (Boolean) SharedPreferencesUtils.getSharedPreferences(BlankActivity.this, "app_exit", false);
		log("onResume exit = " + exit);
		// When app_exit has been set to true, this activity finishes as soon as it returns to the
		// foreground.
		if (exit) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
		log("onDestroy");
		// Resetting the flags here makes the next BlankActivity created behave like a first
		// launch.
		SharedPreferencesUtils.setSharedPreferences(BlankActivity.this, "first_login", true);
		SharedPreferencesUtils.setSharedPreferences(BlankActivity.this, "app_exit", false);
		Boolean restartApp = (Boolean) SharedPreferencesUtils.getSharedPreferences(BlankActivity.this, "restart_app", false);
		log("restartApp = " + restartApp);
		// A pending restart_app starts a new BlankActivity and then clears the flag, so this
		// restart happens once per request.
		if (restartApp) {
			launchBlankActivity();
			SharedPreferencesUtils.setSharedPreferences(BlankActivity.this,"restart_app", false);
		}
		if (mReceiver != null) {
			log("unregisterReceiver");
			unregisterReceiver(mReceiver);
		}
	}

	private void exitConfig(boolean isExit) {
		log("isExit = " + isExit);
		if (isExit) {
			SharedPreferencesUtils.setSharedPreferences(this, "first_login", true);
			SharedPreferencesUtils.setSharedPreferences(this,"app_exit", false);
			SharedPreferencesUtils.setSharedPreferences(this,"restart_app", false);
		} else {
			SharedPreferencesUtils.setSharedPreferences(this, "first_login", true);
			SharedPreferencesUtils.setSharedPreferences(this,"app_exit", false);
		}
	}

	private void launchSplashActivity() {
		log("launch splash activity");
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
	}

	private void registerOfflineBroadcast() {
		log("register Offline Broadcast");
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(getString(R.string.action_offline));
		// Only senders holding the SEND_OFFLINE permission can deliver this broadcast to the
		// receiver.
		registerReceiver(mReceiver, mFilter, com.telvizo.im.Manifest.permission.SEND_OFFLINE, null);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(getString(R.string.action_offline))) {
				log("receive offline broadcast");
				executeOffline(true);
			}
		}

	};

	/**
	 * restart_app is stored before finish so onDestroy sees it, and the forced logout runs before
	 * the new BlankActivity is started.
	 */
	public void executeOffline(boolean toast) {
		if (toast)
			Toast.makeText(this, getString(R.string.mess_offline),
					Toast.LENGTH_LONG).show();
		SharedPreferencesUtils
				.setSharedPreferences(this, "restart_app", true);
		Membership.logout_force(this);
		log("restart blank activity");

		launchBlankActivity();

		finish();
	}

	/**
	 * 启动BlankActivity 的意图
	 */
	private void launchBlankActivity() {
		Intent intent = new Intent(BlankActivity.this, BlankActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log("onNewIntent");
	}

	private void log(String log) {
		if (DEBUG)
			LogUtil.d("blank", "" + log);
	}
}

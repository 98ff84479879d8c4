/*
 * Shows the splash layout and waits AppConfig.SPLASH_TIME before deciding where to go. On the
 * first run, tracked by the YM_FIRST_RUN flag in shared preferences, it clears the flag and starts
 * GuideActivity for a result. On later runs it opens LoginActivity and finishes. When the guide
 * returns, onActivityResult opens login the same way. The delayed step is this activity itself,
 * posted as a Runnable on mHandler, and onDestroy removes it so it cannot run after the screen is
 * gone.
 */
package com.telvizo.client.ym.view.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.beltetor.client.ym.R;
import com.telvizo.client.TelviZoClient;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.config.AppConfig;
import com.telvizo.client.service.push.ResponsePushMsg;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.lang.reflect.Type;

/**
 * 欢迎页的启动界面
 * 
 * 1. 判断当前程序是否
 * 第一次启动，如果是第一次，就要启动其他的GuideActivity
 * 2. 界面停留
 * 
 * 
 */
public class SplashActivity extends BaseActivity implements Runnable
{
	private static final String TAG = SplashActivity.class.getSimpleName();

	/**
	 * Created while the activity is built on the main thread, so run() executes on the main
	 * thread.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_misc_splash);
		ActivityHolder.getInstance().add(this);
		/*-
		 * 如果是第一次启动，就显示Guide Activity，否则就进入
		 * 登录界面，然后finish();
		 */

		mHandler.postDelayed(this, AppConfig.SPLASH_TIME);
		
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any request or result code leads to login, so leaving the guide in any way continues to
		// LoginActivity.
		goToNext(YMApplication.getInstance(), LoginActivity.class);
		finish();
	}

	@Override
	public void run()
	{

		SharedPreferences sp = TelviZoClient.sharedPreferences();
		// A missing key defaults to true, so a fresh install counts as a first run.
		boolean show_guide = sp.getBoolean("YM_FIRST_RUN", true);
		if (show_guide)
		{
			// The flag is written before the guide opens, so the guide appears only once even if
			// the user leaves it early.
			sp.edit().putBoolean("YM_FIRST_RUN", false).apply();

			GuideActivity.showActivity(SplashActivity.this, 1234);

		} else
		{

			goToNext(YMApplication.getInstance(), LoginActivity.class);
			finish();
		}

	}
	
	private void processNotification (final Context context, Intent intent) {

		if (intent != null) {
			MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");

			LogUtil.d(TAG, "message = " + message);
			if (message != null) {
				Type type = new TypeToken<ResponsePushMsg>(){}.getType();
				Gson gson = new GsonBuilder().serializeNulls().create();
				ResponsePushMsg psMsg = gson.fromJson(message.getContent(), type);
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(this);
		super.onDestroy();
		ActivityHolder.getInstance().remove(this);
	}
	
}

/*
 * Base service that registers one receiver in onCreate for the actions a subclass returns from
 * getActions(). It forwards each matching broadcast to onReceived together with its action. The
 * receiver is unregistered in onDestroy, so the registration lasts exactly as long as the service.
 * The IMContext comes from the Application, which must implement IMContextProvider.
 */
package com.telvizo.im.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.telvizo.client.util.LogUtil;
import com.telvizo.im.IMContext;

public abstract class IMService extends Service implements IMContextProvider {

	/**
	 * 广播Receiver
	 */
	protected final IMReceiver mReceiver = new IMReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMService.this.onReceived(context, intent, intent.getAction());
		}
	};

	@Override
	public IMContext getIMContext() {
		return ((IMContextProvider) getApplication()).getIMContext();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		final String[] actions = this.getActions();
		final IntentFilter filter = new IntentFilter();
		for (final String action : actions) {
			filter.addAction(action);
		}
		this.registerReceiver(mReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		LogUtil.d("IMService", "onDestroy");
		super.onDestroy();
		this.unregisterReceiver(mReceiver);
	}
	
	/**
	 * 获取该服务订阅的广播Intent.Action
	 * @return 订阅的Intent.Action列表
	 */
	abstract protected String[] getActions();
	
	/**
	 * Intent.Action为IMService.getActions()的广播接收事件的回调函数
	 * @param context
	 * @param intent
	 * @param action
	 */
	abstract protected void onReceived(Context context, Intent intent, String action);
	
}

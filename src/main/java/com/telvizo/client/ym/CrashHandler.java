/*
 * Installs itself as the process-wide handler for uncaught exceptions. Null, Retrofit, MVP,
 * connect, unknown-host and socket-timeout exceptions, or any crash when no earlier handler
 * exists, make it store an "uncaught_exception" flag in shared preferences and kill the process.
 * All other exceptions go to the handler that was in place before.
 */
package com.telvizo.client.ym;

import android.app.mvp.MvpException;
import android.content.Context;

import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.RetrofitError;

/**
 * 应用程序错误处理
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	/* debug flag */
	private static final boolean DEBUG = true;
	
	private static final String TAG = CrashHandler.class.getSimpleName();
	
	/* default handler of application */
	private static Thread.UncaughtExceptionHandler mDefaultHandler;
	
	/* single of this class */
	private static CrashHandler mCrashHandler = new CrashHandler();
	
	private static Context mContext;
	
	public static synchronized CrashHandler getInstance() {
		// The current default handler is captured on each call, so getInstance must run before
		// init to save the earlier handler and not this one.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		return mCrashHandler;
	}
	
	/**
	 * init this class, set system default exception handler to this class
	 */
	public void init(Context context) {
		mContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
		log("uncaughtException");
		
		// The flag is written before the process is killed, because nothing runs after killProcess
		// and exit.
		if (handleMedException(ex) || mDefaultHandler == null) {
			SharedPreferencesUtils.setSharedPreferences(mContext, "uncaught_exception", true);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		} else if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);	
		}
		
	}
	
	/**
	 * handle exception by self
	 */
	private boolean handleMedException(Throwable ex) {
		log("handleMedException");
		
		// instanceof also matches subclasses, so any subclass of the listed types counts as
		// handled. The method only logs; it does not recover anything.
		boolean isHandled = true;
		
		if (ex == null) {
			log("throwable is NULL");
		} 
		
		else if (ex instanceof RetrofitError) {
			log("RetrofitError");
		} 
		
		else if (ex instanceof MvpException) {
			log("MvpException");
		} 
		
		else if (ex instanceof ConnectException) {
			log("ConnectException");
		}
		
		else if (ex instanceof UnknownHostException) {
			log("UnknownHostException");
		} 
		
		else if (ex instanceof SocketTimeoutException) {
			log("SocketTimeoutException");
		}
		
		else {
			isHandled = false;
		}
		
		return isHandled;
	}
	
	private void log(String log) {
		LogUtil.d("blank", log);
	}
}

/*
 * Bootstraps process-wide services when the app process starts and keeps shared state reachable
 * through a static instance. onCreate creates the IM context, publishes the instance, and runs
 * onConfig. onConfig sets the HTTP host, caches, Gson, the RoboGuice injector and a global MVP
 * exception handler. onCreate then configures the image loader and resets the first_login and
 * app_exit preference flags that BlankActivity reads to decide whether to show the splash screen
 * or finish. It also installs a crash handler, and the current BlankActivity and logged-in user
 * profile are held here for other screens to read.
 */
package com.telvizo.client.ym;

import android.app.ActivityManager;
import android.app.mvp.MvpException;
import android.app.mvp.MvpHandler;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.telvizo.client.app.BaseApplication;
import com.telvizo.client.beans.param.UserProfile;
import com.telvizo.client.caching.FileCache;
import com.telvizo.client.caching.ImageCache;
import com.telvizo.client.modules.ModelModule;
import com.telvizo.client.modules.ServiceModule;
import com.telvizo.client.util.HttpUtils;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.MessageUtil;
import com.telvizo.client.util.SharedPreferencesUtils;
import com.telvizo.client.util.URLConfig;
import com.telvizo.client.util.ViewUtils;
import com.telvizo.client.util.provider.AboutProvider;
import com.telvizo.client.util.provider.DeviceInfoProvider;
import com.telvizo.client.ym.view.account.activity.BlankActivity;
import com.telvizo.im.IMContext;
import com.telvizo.im.app.IMContextProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit.RetrofitError;

import roboguice.RoboGuice;

/**
 * <dl>
 * <dt>YMApplication</dt>
 * <dd>Description:程序启动预初始化</dd>
 * </dl>
 * 
 */
public class YMApplication extends BaseApplication implements IMContextProvider {
	/**
	 * Assigned in onCreate, so getInstance returns null until the application's onCreate has
	 * reached that assignment.
	 */
	public static YMApplication application;
	private static final String TAG = YMApplication.class.getSimpleName();
	/**
	 * Static even though it is written through an instance setter; holds whichever BlankActivity
	 * last called setBlankActivity, and nothing here clears it.
	 */
	private static BlankActivity mBlankActivity;

	private UserProfile userProfile;

	public static YMApplication getInstance() {
		return application;
	}

	public BlankActivity getBlankActivity() {
		return mBlankActivity;
	}

	public void setBlankActivity(BlankActivity activity) {
		mBlankActivity = activity;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile values) {
		userProfile = values;
	}

	private IMContext mIMContext;

	@Override
	public IMContext getIMContext() {
		return mIMContext;
	}

	protected void setIMContext(IMContext context) {
		mIMContext = context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i("appdev", "YMApplication Start!");
		setIMContext(new IMContext(this));
		application = this; // 每次在application启动时实例化
		onConfig(this);
		initUIL();

		// Resetting these on every process start makes the first BlankActivity created show the
		// splash screen and not finish at once in onResume.
		SharedPreferencesUtils.setSharedPreferences(this, "first_login", true);
		SharedPreferencesUtils.setSharedPreferences(this, "app_exit", false);

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		// Only the thread running onCreate, the main thread, gets this handler; threads started
		// elsewhere keep their own.
		Thread.currentThread().setUncaughtExceptionHandler(crashHandler);

	}

	/** 初始化ImageLoader */
	private void initUIL() {
		// One eighth of the heap ceiling goes to the in-memory image cache, so a 256 MB limit
		// gives 32 MB; the disk cache is 50 × 1024 × 1024 = 52,428,800 bytes, and LIFO order loads
		// the most recently requested images first.
		long cacheSize = Runtime.getRuntime().maxMemory() / 8;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize((int) cacheSize).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

	}

	private void initMiPush() {
		LoggerInterface newLogger = new LoggerInterface() {

			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
				LogUtil.d(TAG, content, t);
			}

			@Override
			public void log(String content) {
				LogUtil.d(TAG, content);
			}
		};
		// Routes push SDK log output into LogUtil under this class's tag; setTag is ignored.
		Logger.setLogger(this, newLogger);

		if (shouldInit()) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID",
					"YOUR_MIPUSH_APP_KEY");
			String regId = MiPushClient.getRegId(this);
			LogUtil.d(TAG, "regId = " + regId + " in application.");
		}
		MiPushClient.checkManifest(this);
	}

	/**
	 * ProcessName是App的PackageName则表示是App的主进程
	 */
	private boolean shouldInit() {
		// Returns true only when an entry with this process's pid is named exactly as the package,
		// meaning the main process rather than a secondary process of the same app.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onTerminate() {
		getIMContext().shutdown();
		super.onTerminate();
	}

	protected void onConfig(Context context) {
		// The HTTP host is set before the service module is installed into the injector.
		HttpUtils.setHostUri(URLConfig.getConfig(context).app_host);
		DeviceInfoProvider.init(context);
		AboutProvider.init(context);
		MessageUtil.init(context);
		ImageCache.init(context);
		FileCache.init(context);

		// Override with custom Gson instance.
		JSON.overrideGson(new GsonBuilder().create());

		// Disables annotation databases.
		RoboGuice.setUseAnnotationDatabases(false);

		// Override with custom Service/Model module.
		RoboGuice.overrideApplicationInjector(this, new ServiceModule(this), new ModelModule());

		/**
		 * Registers global exception-event handler.
		 */
		MvpHandler.override(new MvpHandler() {

			@Override
			protected boolean onExceptionCaught(int request_code, MvpException error) {
				// Returns false, meaning unhandled, for a null error or for any throwable not
				// matched by the typed catch clauses below.
				boolean done = false;
				if (error != null) {
					// The wrapped cause, or the exception itself when it has no cause, is rethrown
					// so the catch clauses dispatch on its runtime type: RetrofitError is only
					// logged, MvpException shows its own message, and the three network errors
					// show a fixed message and are logged.
					Throwable throwable = error.getCause();
					if (throwable == null) {
						throwable = error;
					}
					try {
						LogUtil.d("YMApplication", "An exception event was fired.");
						throw throwable;
					} catch (RetrofitError e) {
						done = this.handleException(e);
					} catch (MvpException e) {
						this.showToast(e);
						done = true;
					} catch (ConnectException e) {
						this.showToast("网络连接异常，请检查网络");
						done = this.handleException(e);
					} catch (java.net.UnknownHostException e) {
						this.showToast("网络未知主机异常，请检查网络");
						done = this.handleException(e);
					} catch (java.net.SocketTimeoutException e) {
						this.showToast("网络请求超时，请稍后重试");
						done = this.handleException(e);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				return done;
			}

			// Logs the message together with the throwable's cause rather than the throwable
			// itself, and always reports the event as handled.
			private boolean handleException(Throwable ex) {
				LogUtil.e("YMApplication", ex.getMessage(), ex.getCause());
				return true;
			}

			protected void showToast(Throwable error) {
				String errMsg = error.getMessage();
				// A null or empty message prints the stack trace instead of showing a blank toast.
				if (TextUtils.isEmpty(errMsg)) {
					error.printStackTrace();
				} else {
					this.showToast(errMsg);
				}
			}

			protected void showToast(final String message) {
				// Uses the context passed to onConfig, which onCreate supplies as the application
				// itself.
				ViewUtils.showToast(context, message);
			}

		});
	}
}

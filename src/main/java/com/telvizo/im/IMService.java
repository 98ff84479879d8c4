/*
 * Runs the instant-messaging connection as a service driven by broadcasts. A start broadcast
 * carries user, chat and token; the service fetches a password in the background, base64-decodes
 * it into the IM config key, then fetches the server list and connects. A connect broadcast, or
 * the network coming back while the IM context is offline, reconnects from the queued servers, or
 * refetches password and servers first when the queue is empty. mServers is the shared state,
 * rotated on each connect attempt.
 */
package com.telvizo.im;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Base64;

import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.Membership;
import com.telvizo.client.api.response.IMAccessTokenResponse;
import com.telvizo.client.api.response.IMHostListResponse;
import com.telvizo.client.api.service.AccountService;
import com.telvizo.client.beans.dto.IMHostDto;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.TokenUtils;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.im.app.IMHeartbeat;
import com.telvizo.im.util.Logger;

import java.net.URI;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class IMService extends com.telvizo.im.app.IMService{

	public static final String EXTRA_KEY_USERID = "USERID";
	public static final String EXTRA_KEY_CHATID = "CHATID";
	public static final String EXTRA_KEY_TOKEN = "TOKEN";
	public static final String ACTION_IM_START = "com.telvizo.im.intent.action.start";
	public static final String ACTION_IM_CONNECT = "com.telvizo.im.intent.action.connect";
	private static final String TAG = IMService.class.getName();
	private static final Logger mLogger = Logger.getLogger(IMService.class);
	private ConnectivityManager mConnectivityManager;
	/**
	 * Filled by getServersAndStartIM and rotated by connectIM; each successful fetch appends to
	 * whatever entries are already queued.
	 */
	private final Queue<URI> mServers = new LinkedList<URI>();

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i("chenmo", "IMService Start!");
		// Kept so onReceived can read the active network on each connectivity broadcast.
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		IMHeartbeat heartbeatReceiver = new IMHeartbeat();
		IntentFilter heartbeatFilter = new IntentFilter();
		heartbeatFilter.addAction("com.telvizo.im.intent.action.ping");
		registerReceiver(heartbeatReceiver, heartbeatFilter);
	}

	@Override
	protected String[] getActions() {
		LogUtil.i("chenmo", "IMService : getAction!");
		// Any action outside these three falls through every branch in onReceived and does
		// nothing.
		return new String[] 
				{ACTION_IM_START, ACTION_IM_CONNECT, ConnectivityManager.CONNECTIVITY_ACTION};
	}

	@Override
	protected void onReceived(Context context, Intent intent, String action) {
		LogUtil.i("chenmo", "IMService : broadcast received : action :"
				+ action);
		if (action.equals(ACTION_IM_START)) {
			String userId = intent.getStringExtra(EXTRA_KEY_USERID);
			String chatId = intent.getStringExtra(EXTRA_KEY_CHATID);
			String token = intent.getStringExtra(EXTRA_KEY_TOKEN);
			getPasswordAndStartIM(userId, chatId, token);
		} else if (action.equals(ACTION_IM_CONNECT)) {
			connectIM(true);
		}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			final NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
			// Null when there is no active network, in which case no reconnect is tried.
			if(info != null) {
				mLogger.debug("{}, {}", ConnectivityManager.CONNECTIVITY_ACTION, info.isConnected());
				// Reconnects only when the network is up and IM is not already online, so repeated
				// connectivity broadcasts do not start extra connects.
				if(info.isConnected() && !getIMContext().isOnline()) {
					connectIM(true);
				}
			}
		}
	}

	private void getPasswordAndStartIM(final String userId,
			final String chatId, final String token) {
		// The password request runs off the main thread; onPostExecute then continues the start
		// chain on the main thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				LogUtil.i("chenmo", "getPasswordAndStartIM ");
				String password = null;
				try {
					AccountService service = TelviZoClient
							.api(AccountService.class);
					IMAccessTokenResponse response = service.getIMPassword();
					if (response != null && response.isSuccess()) {
						password = response.result.password;
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "getPasswordAndStartIM error",e);
					LogUtil.e(TAG, "Token present :"+(TokenUtils.getToken() != null),e);
					
				}

				return password;
			}

			@Override
			protected void onPostExecute(String password) {
				super.onPostExecute(password);
				// A null or empty password ends here: no config is set and no servers are fetched.
				if (password == null || password.length() == 0)
					return;
				// configIM returns this so the server fetch can be chained once the config holds
				// the decoded key.
				configIM(userId, chatId, token,
						Base64.decode(password, Base64.DEFAULT))
						.getServersAndStartIM();
			}

		}.execute();
	}

	private void getServersAndStartIM() {
		LogUtil.d("IMService", "getServersAndStartIM ");
		new AsyncTask<Void, Void, String[]>() {
			@Override
			protected String[] doInBackground(Void... params) {
				AccountService service = TelviZoClient
						.api(AccountService.class);
				IMHostListResponse response = service.getIMServers();
				// Stays empty on failure or an empty list, making the onPostExecute loop a no-op.
				String servers[] = new String[0];
				if (response != null && response.isSuccess()) {
					LogUtil.i("chenmo", "get IM HostResponse :");
					 List<IMHostDto> dtos = response.result;
					if (dtos != null && !dtos.isEmpty()) {
						servers = new String[dtos.size()];
						for (int i = 0; i < servers.length; ++i) {
							IMHostDto dto = dtos.get(i);
							servers[i] = String.format("tcp://%s:%s", dto.ip,
									dto.port);
						}
						// Saved only when at least one host came back.
						SharedPreferencesUtil.saveIMServers(YMApplication.getInstance(), servers);
					}
				}
				return servers;
			}

			@Override
			protected void onPostExecute(String[] servers) {
				super.onPostExecute(servers);
				for (String server : servers)
					mServers.offer(URI.create(server));
				LogUtil.i("chenmo", "IP : " + Arrays.toString(servers));
				// Passing false means an empty queue here just stops, instead of starting another
				// password fetch.
				connectIM(false);
			}
		}.execute();
	}

	private IMService configIM(final String userId, final String chatId,
			final String token, final byte[] password) {
		LogUtil.i("chenmo", "IMService : config IM");
		getIMContext().config(new IMConfig() {

			@Override
			public String getUserId() {

				return userId;
			}

			@Override
			public String getChatId() {

				return chatId;
			}

			@Override
			public String getToken() {

				return token;
			}

			@Override
			public byte[] getKey() {

				return password;
			}

		});
		return this;
	}

	private void connectIM(boolean getServers) {
		LogUtil.i("chenmo", "connectIM  :" + getServers);
		if (mServers.isEmpty()) {
			if (getServers) {
				// The numeric user id is turned into a string by appending "".
				getPasswordAndStartIM(Membership.getUserId() + "",
						Membership.getChatId(), Membership.getToken());
			}
		} else {
			// Rotate through the known servers: take the head and put it back at the tail
			URI url = mServers.poll();
			LogUtil.i("chenmo", "current url :" + url);
			mServers.offer(url);
			// The chosen URI is set on the IM context before connect is called on it.
			getIMContext().config(url).connect(true);
		}
	}

	public static void startIM(Context context, String userId, String chatId,
			String token) {
		
		Intent intent = new Intent(ACTION_IM_START);
		// Limiting the broadcast to this app's package keeps other apps from receiving the token.
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_KEY_USERID, userId);
		intent.putExtra(EXTRA_KEY_CHATID, chatId);
		intent.putExtra(EXTRA_KEY_TOKEN, token);
		context.sendBroadcast(intent);
	}

	public static void start(Context context, String from) {
		// The from argument only goes to the debug log.
		context.startService(new Intent(context, IMService.class));
		mLogger.debug(from);
	}

}

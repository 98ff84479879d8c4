/*
 * Shows an event's web page in a WebView. When the link's host is one of HOSTS, the user's access
 * token, user id and app version are added to the URL. The EventInfo comes from the intent, and
 * the "first" extra chooses between a dismiss button and a share button. onCreate reuses the
 * cached token if it was saved less than 3000 seconds ago and loads the page at once. Otherwise
 * getToken fetches a new token in the background, caches it with the current time, then builds the
 * URL and loads it. initWebView loads url immediately, so url must hold its final value before it
 * is called.
 */
package com.telvizo.client.ym.view.discovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.AccessToken;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.provider.AboutProvider;
import com.telvizo.client.util.provider.DeviceInfoProvider;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.widget.ShareDialog;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class FirtIntoEventWebActivity extends Activity implements View.OnClickListener {
	private ImageButton imageButton;
	private WebView webView;
	private String url;
	/**
	 * Read from the "evnet_info" extra, this supplies the url, title, share_url and summary used
	 * below.
	 */
	private EventInfo eventInfo;
	private ImageView iv_share;
	private TextView tv_title;
	private TextView btn_know;

	// hosts of the app's web pages
	private List<String> HOSTS = Arrays.asList("api.app.example",
			"m.app.example",
			"test.m.app.example"
	);
	/**
	 * This stays empty until a cached or freshly fetched token is stored here.
	 */
	private String accessToken = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_event_detail_web);
		imageButton = (ImageButton) findViewById(R.id.btn_ylelc_back);
		webView = (WebView) findViewById(R.id.wv_once);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		btn_know = (TextView) findViewById(R.id.btn_know);
		tv_title = (TextView) findViewById(R.id.tv_web_event_detail_title);
		
		Intent intent =getIntent();
		eventInfo = (EventInfo) intent.getSerializableExtra("evnet_info");
		// The extra defaults to false, so callers that leave it out get the share button and a
		// hidden dismiss button.
		boolean first =  intent.getBooleanExtra("first",false);
		url = eventInfo.url;
		if (first) {
			iv_share.setVisibility(View.GONE);
			btn_know.setVisibility(View.VISIBLE);
		}else if (!first) {
			iv_share.setVisibility(View.VISIBLE);
			btn_know.setVisibility(View.GONE);
		}
		long currentTimeMillis = System.currentTimeMillis();
		// reuse the cached access token while it is recent enough
		if (((currentTimeMillis-SharedPreferencesUtil.getTime(YMApplication.getInstance()))/1000)<3000) {
			accessToken = SharedPreferencesUtil.getAccessToken(YMApplication.getInstance());
			PackageInfo packageInfo=null;
			try {
				packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			int code = packageInfo.versionCode;
			String version = packageInfo.versionName;
			UserInfo userinfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
			if (isAppHost(eventInfo.url)) {
				url = eventInfo.url+(eventInfo.url.contains("?") ? "&" : "?")+"access_token="+accessToken+"&user_id="+userinfo.getId()+"&client=android&ver="+version;
			}
			initWebView();
		} else {
			// On this path the page loads only after the token request finishes, while the title
			// and both click handlers below are set right away.
			getToken();
		}
		
		tv_title.setText(eventInfo.title);
		btn_know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!ClickHelperUtils.isFastClick()){
					finish();
				}
			}
		});
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!ClickHelperUtils.isFastClick()){
					finish();
				}
			}
		});
	}

	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		String userAgentString = webSettings.getUserAgentString();
		// The suffix holds the client type, the version text formatted with "%s/%s" and a site
		// name. It is appended to the WebView's default user agent rather than replacing it.
		userAgentString = String.format(
				" AppClient (%s %s; %s)",
				DeviceInfoProvider.getClientType(),
				AboutProvider.getVersionInfo("%s/%s"), "www.app.example");
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ userAgentString);

		webSettings.setDomStorageEnabled(true);// 开启本地DOM存储
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript and the app cache are turned on. LOAD_DEFAULT uses cached resources when they
		// are available and not expired, and otherwise loads from the network.
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded in this same WebView. Returning true tells the
				// WebView that the load was handled here.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(!ClickHelperUtils.isFastClick()){
			switch (v.getId()) {
			case R.id.iv_share:
				// The summary is parsed as HTML and turned into plain text for the share message.
				ShareDialog.PostShare(this, eventInfo.share_url,
						eventInfo.title, String.valueOf(Html.fromHtml(eventInfo.summary)),
						R.drawable.ym_notice_event, 2,
						-1L);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Links that fail to parse as a URI, or that have no host, return false. Such links are loaded
	 * without the added parameters.
	 */
	private boolean isAppHost(String link) {
		try {
			String host = new URI(link).getHost();
			return host != null && HOSTS.contains(host);
		} catch (Exception e) {
			return false;
		}
	}

	private void getToken() {
		new AsyncTask<Void, Void, RemotingFeedService.AccessTokenResult>() {

			@Override
			protected RemotingFeedService.AccessTokenResult doInBackground(
					Void... params) {
				return RemotingFeedService.getAccessToken();
			}

			@Override
			protected void onPostExecute(
					RemotingFeedService.AccessTokenResult rpcMessage) {
				super.onPostExecute(rpcMessage);
				// If the reply or its result is null, no URL is built and initWebView is never
				// called, so nothing is loaded.
				if(rpcMessage != null && rpcMessage.getResult() != null){
					AccessToken access_token = rpcMessage.getResult();
	        		accessToken = access_token.access_token;
	        		SharedPreferencesUtil.saveAccessToken(YMApplication.getInstance(), access_token.access_token);
	        		// Storing the time with the token lets a later onCreate reuse the token within
	        		// the 3000-second window.
	        		SharedPreferencesUtil.saveTime(YMApplication.getInstance(), System.currentTimeMillis());
	        		
	        		PackageInfo packageInfo=null;
					try {
						packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
	        		int code = packageInfo.versionCode;
	        		String version = packageInfo.versionName;
	        		UserInfo userinfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
	        		// At this point url still equals eventInfo.url, because onCreate set it and
	        		// only this callback changes it on this path.
	        		if (isAppHost(url)) {
	        			url = url+(url.contains("?") ? "&" : "?")+"access_token="+accessToken+"&user_id="+userinfo.getId()+"&client=android&ver="+version;
	        		}
	        		initWebView();
				}
			}
		}.execute();
	}
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

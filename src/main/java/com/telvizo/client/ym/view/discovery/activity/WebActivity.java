/*
 * Shows a web page in a WebView for one of several entry points, chosen by the integer "FROM"
 * intent extra. onCreate takes the URL and title from the matching serialized extra, or builds the
 * personal card URL when FROM is 89. Before loading, it appends client and version query
 * parameters, plus the access token and user id when the URL's host is listed in HOSTS. If the
 * saved token is recent, the page loads at once. Otherwise getToken fetches a new token on a
 * background thread, saves it with the current time, and then builds and loads the same URL
 * through initWebViewParam.
 */
package com.telvizo.client.ym.view.discovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.telvizo.client.beans.bean.DiscoveryInfo;
import com.telvizo.client.beans.bean.HomeAdverInfo;
import com.telvizo.client.beans.dto.LinkInfo;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.util.provider.AboutProvider;
import com.telvizo.client.util.provider.DeviceInfoProvider;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.widget.ShareDialog;
import com.telvizo.client.ym.view.my.activity.EditCardInformationActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WebActivity extends Activity
{
	private WebView webView;
	private TextView tv_web_title;
	private TextView not_perfect;
	private ImageView share;
	private ImageButton btn_ylei_back;
	/**
	 * Lower-case host names that isAppHost compares by exact match against the lower-cased host,
	 * so an unlisted subdomain does not match.
	 */
	private List<String> HOSTS = Arrays.asList("api.app.example", "m.app.example", "test.m.app.example");
	private List<EventInfo> eventInfos;
	/**
	 * Set in onCreate from the entry point, then extended with the query parameters; getToken's
	 * callback also reads and reassigns it.
	 */
	private String url = null;
	// 分享出去的名片地址（不带 access_token）
	private String shareUrl;
	private int position;
	/**
	 * Entry point code from the "FROM" extra, or -1 when the extra is absent; onResume checks it
	 * again for the card case.
	 */
	private int from;
	/**
	 * Starts empty and is replaced by the cached token or the freshly fetched one before it is
	 * added to the URL.
	 */
	private String accessToken = "";
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Paired with the remove call in onDestroy, so ActivityHolder tracks this screen only
		// while it exists.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_web);
		// Must run before the branches below, which write to tv_web_title, not_perfect and share.
		initView();
	
		// Each of the values 49, 9, 19, 29 and 89 selects one source below; any other value leaves
		// url null.
		from = getIntent().getIntExtra("FROM", -1);
		// from linkinfo
		if (from == 49)
		{
		    LinkInfo linkInfo = (LinkInfo) getIntent().getSerializableExtra("linf_info");
		    url = linkInfo.url;
		    tv_web_title.setText(linkInfo.name);
		}
		// from discoveryInfo
		if (from == 9){
			DiscoveryInfo discoveryInfo = (DiscoveryInfo) getIntent().getSerializableExtra("discovery_info");
			url = discoveryInfo.url;
			tv_web_title.setText(discoveryInfo.title);
		}
		// from home adver
		if (from == 19){
			HomeAdverInfo homeAdverInfo = (HomeAdverInfo) getIntent().getSerializableExtra("adver_info");
			url = homeAdverInfo.url;
			tv_web_title.setText(homeAdverInfo.title);
		}
		// from event
		if (from == 29){
			EventInfo eventInfo = (EventInfo) getIntent().getSerializableExtra("evnet_info");
			url = eventInfo.url;
			tv_web_title.setText(eventInfo.title);
		}
		//from my card
		if (from == 89){
			tv_web_title.setText("我的名片");
			UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
			// Only a complete card can be shared; otherwise the not_perfect prompt takes the place
			// of the share icon.
			if(userInfo.is_card_complete){
				not_perfect.setVisibility(View.GONE);
				share.setVisibility(View.VISIBLE);
			}else{
				not_perfect.setVisibility(View.VISIBLE);
				share.setVisibility(View.GONE);
			}
			
			// 确定加载的url
			url = UrlConfig.isDebug ? "http://test.m.app.example/daily/personalcard?id=" + userInfo.getAccount_id(): "http://m.app.example/daily/personalcard?id=" + userInfo.getAccount_id();
			// Keeps the URL as it is before access_token and user_id are appended, so the shared
			// link carries neither.
			shareUrl = url;
		}
		
		long currentTime = System.currentTimeMillis();
		// The age of the saved token is divided down to whole seconds, so a token saved up to 2999
		// seconds ago is reused. For example, a token saved 3,600,000 ms earlier gives 3600, which
		// is not below 3000, so a new token is fetched.
		if (((currentTime - SharedPreferencesUtil.getTime(YMApplication.getInstance())) / 1000L < 3000L)){
			accessToken = SharedPreferencesUtil.getAccessToken(YMApplication.getInstance());
			
			// 版本号
			PackageInfo packageInfo = null;
			try
			{
				packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			int versionCode = packageInfo.versionCode;
			String version = packageInfo.versionName;
			
			//添加参数
			UserInfo userinfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
			// Every URL gets client and ver; only hosts in HOSTS also get the token and user id,
			// which are placed in front of them.
			String params = "&client=android&ver=" + version;
			if (isAppHost(url))
			{
				params = "&access_token=" + accessToken + "&user_id=" + userinfo.getId() + params;
			}
			// For a URL with no '?', the leading '&' is dropped, giving "?client=android&ver=...";
			// a URL that already has '?' gets the params appended unchanged.
			url += url.contains("?") ? params : "?" + params.substring(1);
			initWebViewParam(webView, url);
		}else{
			// 调用接口
			getToken();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-checks completeness when the user returns, for example from
		// EditCardInformationActivity; this path only reveals share and never hides it again.
		if (from == 89)
		{
			UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
			
			if (userInfo.is_card_complete)
			{
				not_perfect.setVisibility(View.GONE);
				share.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initView()
	{
		webView = (WebView) findViewById(R.id.wv_web);
		tv_web_title = (TextView) findViewById(R.id.tv_web_title);
		not_perfect = (TextView) findViewById(R.id.not_perfect);
		share = (ImageView) findViewById(R.id.share);
		btn_ylei_back = (ImageButton) findViewById(R.id.btn_web_back);
		initListener();
	}

	private void initListener()
	{
		btn_ylei_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Taps that isFastClick reports as too close to the previous one are ignored.
				if(!ClickHelperUtils.isFastClick()){
					ViewUtil.closeActivity(WebActivity.this);
				}
			}
		});

		share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(!ClickHelperUtils.isFastClick()){
					UserInfo userInfo = SharedPreferencesUtil.getUserInfo(WebActivity.this);
					// shareUrl is set only in the card branch of onCreate; the title and text use
					// the real name and id saved for the user.
					ShareDialog.PostShare(WebActivity.this, shareUrl, "医树名片", "姓名:" + userInfo.getRealname() + "\n" + "医树号:" + userInfo.getId(), R.drawable.ym_share_card, 2, -1L);
				}
			}
		});

		not_perfect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(!ClickHelperUtils.isFastClick()){
					// Opens the card editor; onResume then shows share once the card is complete.
					startActivity(new Intent(WebActivity.this, EditCardInformationActivity.class));
				}
			}
		});
	}
	
	private void initWebViewParam(WebView webView,String url){
		WebSettings settings = webView.getSettings();
		// Add client type and version info to UA
		String ua = settings.getUserAgentString();
		// Appends the client type, version info and a site name in parentheses to the existing
		// user agent, so pages can recognise requests from this client.
		String helpVersion = String.format(" TelviZo (%s %s; %s)", DeviceInfoProvider.getClientType(), AboutProvider.getVersionInfo("%s/%s"), "www.app.example");
		settings.setUserAgentString(ua + helpVersion);
		// DOM storage, JavaScript and caching are set before loadUrl, so the first page already
		// loads with them.
		settings.setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(url.toString());
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean handled = false;
				// A URL containing "inapp=0" is handed to another app through an ACTION_VIEW
				// intent; returning true stops the WebView from also loading it.
				if (url.contains("inapp=0"))
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					WebActivity.this.startActivity(intent);
					handled = true;
				}else
					handled = super.shouldOverrideUrlLoading(view, url);
				return handled;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// Certificate errors cancel the load
				super.onReceivedSslError(view, handler, error);
			}
		});
	}
	/**
	 * Calls RemotingFeedService.getAccessToken off the main thread. In onPostExecute, on the main
	 * thread, it saves the token and the save time, so a later onCreate within 3000 seconds reuses
	 * the token, then repeats onCreate's parameter step and loads the page. A null result or a
	 * null payload leaves the WebView unloaded.
	 */
	private void getToken()
	{
		new AsyncTask<Void, Void, RemotingFeedService.AccessTokenResult>()
		{
			@Override
			protected RemotingFeedService.AccessTokenResult doInBackground(Void... params)
			{
				return RemotingFeedService.getAccessToken();
			}

			@Override
			protected void onPostExecute(RemotingFeedService.AccessTokenResult rpcMessage)
			{
				super.onPostExecute(rpcMessage);
				if (rpcMessage != null && rpcMessage.getResult() != null)
				{
					AccessToken access_token = rpcMessage.getResult();
					accessToken = access_token.access_token;
					SharedPreferencesUtil.saveAccessToken(YMApplication.getInstance(), access_token.access_token);
					SharedPreferencesUtil.saveTime(YMApplication.getInstance(), System.currentTimeMillis());
					
					//版本号
					PackageInfo packageInfo = null;
					try
					{
						packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
					int versionCode = packageInfo.versionCode;
					String version = packageInfo.versionName;
					
					//添加参数
					UserInfo userinfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
					String params = "&client=android&ver=" + version;
					if (isAppHost(url))
					{
						params = "&access_token=" + accessToken + "&user_id=" + userinfo.getId() + params;
					}
					url = url + (url.contains("?") ? params : "?" + params.substring(1));
					initWebViewParam(webView, url);
				}
			}
		}.execute();
	}
	
	private boolean isAppHost(String target)
	{
		if (target == null)
		{
			return false;
		}
		// A null target, or a URL with no host such as a relative path, gives false; lower-casing
		// with Locale.US makes the match ignore case.
		String host = Uri.parse(target).getHost();
		return host != null && HOSTS.contains(host.toLowerCase(Locale.US));
	}

	@Override
	protected void onDestroy()
	{
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

package com.telvizo.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telvizo.client.api.Membership;
import com.telvizo.client.ym.view.common.activity.WebViewActivity;
import com.telvizo.client.ym.view.common.widget.ShareDialog;
import com.telvizo.client.ym.view.home.activity.WebEventActivity;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * WebView功能扩展的工具
 */
public class WebViewUtil {
	/**
	 * 获取Intent里的完整URL（包含参数）
	 * @param intent
	 * @return
	 */
	public static String getIntentUrl(Intent intent) {
		// Stays null unless the intent has the telvizo scheme in any case, host treeapp and a path
		// starting with /openurl/.
		String intentUrl = null;
		if (intent != null) {
			String scheme = intent.getScheme();
			if (scheme != null && "telvizo".equals(scheme.toLowerCase())) {
				Uri uri = intent.getData();
				String host = uri.getHost().toLowerCase();
				String queryUrl = "/openurl/";
				if ("treeapp".equals(host) && uri.getPath().toLowerCase().startsWith(queryUrl)) { // 正确的地址
					intentUrl = uri.getPath().substring(queryUrl.length());
				}
			}
		}
		return intentUrl;
	}
	
	/**
	 * 返回webview的对象，同时对webview的通道进行约定
	 * @param activity
	 * @param webViewId
	 * @return
	 */
	public static WebView getWebView(Activity activity, int webViewId) {
		// A null listener is allowed: setUp checks it before each use.
		return getWebView(activity, webViewId, null);
	}
	public static WebView getWebView(Activity activity, int webViewId, OnWebViewUtilListener listener) {
		WebView webView = (WebView) activity.findViewById(webViewId);
		setUp(webView, listener);
		return webView;
	}
	public static WebView getWebView(View view, int webViewId) {
		return getWebView(view, webViewId, null);
	}
	public static WebView getWebView(View view, int webViewId, OnWebViewUtilListener listener) {
		// Finds the WebView below the given view rather than in an Activity.
		WebView webView = (WebView) ViewUtil.getView(view, webViewId);
		setUp(webView, listener);
		return webView;
	}
	
	/**
	 * 对webView进行通常的配置
	 * @param webView
	 * @param listener
	 */
	public static void setUp(final WebView webView, final OnWebViewUtilListener listener) {
		// The WebView's own context is used later for toasts and for starting Activities.
		final Context context = webView.getContext();
		// Holds the URL of the latest page start; AtomicReference makes it visible to getToken,
		// which the WebView calls on a thread other than the UI thread.
		final AtomicReference<String> currentUrl = new AtomicReference<String>();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (listener != null) {
					listener.onReceivedTitle(title);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				currentUrl.set(url);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// An empty URL is consumed, so nothing loads.
					if (BaseUtils.isEmpty(url)) return true;
					Uri uri = Uri.parse(url);
					if (uri.getScheme().toLowerCase().equals("telvizo")) { // 自定义协议
						String host = uri.getHost().toLowerCase();
						if ((host.equals("treeapp") || host.equals("treeweb"))
								&& uri.getPath().toLowerCase().startsWith("/openurl/")) {
							// 重新加载
							String newUrl = uri.getPath().substring("/openurl/".length()) + (url.contains("?") ? url.substring(url.indexOf("?")) : "");
							if (newUrl.contains("reload=1")) { // 需要在原webview重新打开
								loadUrl(view, Uri.parse(newUrl.toLowerCase()), newUrl);
							} else { // 打开并且刷新页面
								WebViewActivity.showWebViewActivity(context, "正在打开...", newUrl, true);
							}
							return true;
						}
					} else {
						// For other schemes, loadUrl starts the token fetch when the link is on
						// the app host with token=1, and returning true then cancels the original
						// load so only the rewritten URL loads; other links fall through to super.
						loadUrl(view, uri, url);
						if ("1".equals(uri.getQueryParameter("token")) && isAppHost(url)) return true;
					}
				} catch (Exception e) {
					// A parse failure, such as a URL with no scheme, is printed and the link falls
					// through to default handling.
					e.printStackTrace();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			// Does nothing unless token is exactly 1 and the host is app-host.example or one of
			// its subdomains.
			private void loadUrl(final WebView view, Uri uri, final String url) {
				String host = uri.getHost().toLowerCase();
				String token = uri.getQueryParameter("token");
				if (token != null && token.equals("1")
						&& (host.equals("app-host.example") || host.endsWith(".app-host.example"))) {
					// Membership.getToken runs on a background thread; onPostExecute runs on the
					// UI thread, where the WebView may be touched.
					new AsyncTask<Boolean, Integer, String>() {
						@Override
						protected String doInBackground(Boolean... params) {
							return Membership.getToken();
						}
						@Override
						protected void onPostExecute(String result) {
							// An empty token means the fetch failed; a toast is shown and nothing
							// loads.
							if (BaseUtils.isEmpty(result)) {
								Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
							} else {
								String newUrl = url;
								newUrl += (newUrl.contains("?") ? "&" : "?") + "user_id=" + Membership.getUserId();
								newUrl += "&client=" + AppUtils.getClientType();
								newUrl += "&ver=" + AppUtils.getMainVersion(context);
								newUrl += "&access_token=" + result;
								view.loadUrl(newUrl);
							}
						}
					}.execute(true);
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error swaps in the bundled error page and reports the title 加载失败 (load
				// failed) to the listener.
				view.loadUrl("file:///android_asset/webview_error.html");
				if (listener != null) {
					listener.onReceivedTitle("加载失败");
				}
			}
			@Override
			public void onTooManyRedirects(WebView view, Message cancelMsg,
					Message continueMsg) {
				super.onTooManyRedirects(view, cancelMsg, continueMsg);
			}
		});
		WebSettings ws = webView.getSettings();
		String ua = ws.getUserAgentString();
		ws.setUserAgentString(ua + String.format(" ClientApp (%s %s; %s)", AppUtils.getClientType(), AppUtils.getVersionInfo(context, "%s %s"), "www.app-host.example"));
		ws.setDomStorageEnabled(true);
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 不允许弹出窗口
		ws.setJavaScriptCanOpenWindowsAutomatically(false);
		// 支持javascript调用
		ws.setJavaScriptEnabled(true); 
		// Exposed to page scripts as window.telvizo; only methods annotated @JavascriptInterface
		// are callable from JavaScript.
		webView.addJavascriptInterface(new Object() {
			// Created during setUp, so it posts to the looper of the thread that called setUp;
			// bridge calls arrive on another thread and use it to reach that one.
			private final Handler handler = new Handler();
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void chatTo(final String queryString) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						/** javascript 端指令：
						 * window.telvizo.chatTo('uid=xxxxx&name=sssss&nickname=xxxxx&title=xxxxx&firmName=3333&msg=xxx&type=1');
						 */
						String urlString = "";
						// Prefixing a telvizo URL lets Uri parse the query; an empty queryString
						// leaves uid and type null, so the parse below throws
						// NumberFormatException, which is caught, and the call does nothing.
						if (!TextUtils.isEmpty(queryString)) {//预留方案，备选url
							urlString = "telvizo://treeweb/?" + queryString;
						}
						Uri uri = Uri.parse(urlString);
						String uid = uri.getQueryParameter("uid");
						String type = uri.getQueryParameter("type");
						String msg = uri.getQueryParameter("msg");
						try {
							// uid must parse as long and type as int; e.g. uid=42&type=1&msg=hi
							// calls getUserProfile(context, 42, "hi", 1).
							WebEventActivity.getUserProfile(context, Long.parseLong(uid), msg, Integer.parseInt(type));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				});
			}
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void shareTo(final String url) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ShareDialog.shareTo(context, url);
					}
				});
			}
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openUrl(final String url) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						WebViewActivity.showWebViewActivity(context, "打开网页", url, true);
					}
				});
			}
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void setShareVisibility(final String visibility) {
				// Null is ignored; "1" means show, any other value hide.
				if (visibility != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onShareVisibility(visibility.equals("1"));
							}
						}
					});
				}
			}
			@SuppressWarnings("unused")
			@JavascriptInterface
			public String getToken() {
				// Runs directly on the bridge thread rather than through the handler, and returns
				// null unless the latest started page is on the app host.
				if (!isAppHost(currentUrl.get())) {
					return null;
				}
				return Membership.getToken();
			}
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openAuths(String queryString) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Opens CertificateIndexActivity with the default left_in/left_out
						// transition.
						ViewUtil.showActivity(context, CertificateIndexActivity.class);
					}
				});
			}
		}, "telvizo");
	}
	
	/**
	 * Matches app-host.example or any subdomain; e.g. m.app-host.example passes, while
	 * otherapp-host.example fails for lack of the leading dot. A null URL or missing host gives
	 * false.
	 */
	private static boolean isAppHost(String url) {
		if (url == null) return false;
		String host = Uri.parse(url).getHost();
		if (host == null) return false;
		host = host.toLowerCase();
		return host.equals("app-host.example") || host.endsWith(".app-host.example");
	}
	
	/**
	 * 自定义监听listener
	 * @see WebChromeClient
	 */
	public interface OnWebViewUtilListener {
		/**
		 * Also called with 加载失败 when a page fails to load.
		 */
		public void onReceivedTitle(String title);
		/**
		 * Called on the handler's thread, with true only when the page passes "1".
		 */
		public void onShareVisibility(Boolean v);
	}
}

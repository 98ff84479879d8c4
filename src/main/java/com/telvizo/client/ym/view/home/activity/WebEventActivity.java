/*
 * Shows an event or article page in a WebView and turns certain link patterns in that page into
 * native screens, background lookups or sharing. onCreate takes the page URL from the launching
 * intent: FROM 39 picks an EventInfo from a list by position, and FROM 99 takes a plain url and
 * title. It then either reuses the access token stored in SharedPreferences, if that token was
 * saved less than 3000 seconds ago, or fetches a new one with getToken. In both branches, a URL
 * whose host is in HOSTS gets the token, user id, client and version appended before initWebView
 * loads it. The WebViewClient checks each navigated URL against path fragments and always returns
 * true, so the WebView never follows a link by itself.
 */
package com.telvizo.client.ym.view.home.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.AccessToken;
import com.telvizo.client.beans.bean.SingleHome;
import com.telvizo.client.beans.bean.UserInfoObject;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.provider.AboutProvider;
import com.telvizo.client.util.provider.DeviceInfoProvider;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.widget.ShareDialog;
import com.telvizo.client.ym.view.discovery.activity.EventActivity;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;
import com.telvizo.im.IMContext;
import com.telvizo.im.activity.ChatActivity;
import com.telvizo.im.app.IMContextProvider;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.Session;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

/**
 * Implements IMContextProvider by passing the call on to the Application object, so the
 * application class must also implement that interface.
 */
public class WebEventActivity extends Activity implements View.OnClickListener,
        IMContextProvider {

    private WebView webView;
    private ImageButton btn_web_back;
    private TextView tv_web_title;
    /**
     * Set only when FROM is 39 and stays null otherwise; the detail-event branch of the URL
     * handler checks for null before looping over it.
     */
    private List<EventInfo> eventInfos;
    private String url;
    /**
     * Holds -1 when the intent has no FROM extra; only 39 and 99 set url and the title.
     */
    private int from;
    private int position;
    /**
     * Hosts are compared by exact match against the parsed host, so a subdomain or a host with a
     * different case does not count.
     */
    private List<String> HOSTS = Arrays.asList("api.app.example",
            "m.app.example", "test.m.app.example");
    /**
     * Empty until the stored token is read in onCreate or a new one arrives in getToken.
     */
    private String accessToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and removed in onDestroy, so the holder tracks this
        // screen for its whole lifetime.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_web_event);
        webView = (WebView) findViewById(R.id.wv_web);
        btn_web_back = (ImageButton) findViewById(R.id.btn_web_back);
        tv_web_title = (TextView) findViewById(R.id.tv_web_title);
        from = getIntent().getIntExtra("FROM", -1);
        if (from == 39) {
            // The list arrives as a Serializable extra under the same "evnet_info" key that
            // EventJump writes, and position indexes into it.
            eventInfos = (List<EventInfo>) getIntent().getSerializableExtra(
                    "evnet_info");
            position = getIntent().getIntExtra("position", -1);
            EventInfo eventInfo = eventInfos.get(position);
            url = eventInfo.url;
            tv_web_title.setText(eventInfo.title);
        }
        if (from == 99) {
            url = getIntent().getStringExtra("url");
            tv_web_title.setText(getIntent().getStringExtra("title"));
        }
        long currentTime = System.currentTimeMillis();

        // Elapsed milliseconds are divided by 1000 and compared with 3000 seconds: a token saved
        // 1,800,000 ms ago gives 1800 and is reused, while one saved 3,600,000 ms ago gives 3600
        // and triggers getToken.
        if ((currentTime - SharedPreferencesUtil.getTime(YMApplication
                .getInstance())) / 1000 < 3000) {
            accessToken = SharedPreferencesUtil.getAccessToken(YMApplication
                    .getInstance());
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(
                        getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int versionCode = packageInfo.versionCode;
            // versionName becomes the ver query parameter.
            String version = packageInfo.versionName;
            UserInfo userinfo = SharedPreferencesUtil.getUserInfo(YMApplication
                    .getInstance());
            if (isTrustedHost(url)) {
                url = url + (url.contains("?") ? "&" : "?") + "access_token=" + accessToken + "&user_id="
                        + userinfo.getId() + "&client=android" + "&ver=" + version;
            }
            // Here the page loads at once; in the other branch it loads only after getToken
            // returns a non-null result.
            initWebView();
        } else {
            getToken();
        }

    }

    private boolean isTrustedHost(String address) {
        // Uri.getHost returns null for relative or scheme-less strings, so such URLs never get the
        // token parameters.
        String host = Uri.parse(address).getHost();
        return host != null && HOSTS.contains(host);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();
        // Appends " AppClient (clientType version; site)" to the default user agent so pages can
        // tell this client apart from a plain browser.
        settings.setUserAgentString(ua
                + String.format(" AppClient (%s %s; %s)",
                DeviceInfoProvider.getClientType(),
                AboutProvider.getVersionInfo("%s/%s"),
                "www.app.example"));
        settings.setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(
                WebSettings.LOAD_DEFAULT);
        webView.loadUrl(url.toString());
        webView.setWebViewClient(new WebViewClient() {

            // The checks are separate ifs rather than else-ifs, so a URL matching several
            // fragments runs each matching action. For example, ".../article/info/id/3?inapp=0"
            // matches only the external-browser branch, because the in-app branch excludes
            // "?inapp=0".
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Opens the topic in a new instance of this activity with FROM 99 and the current
                // title; that instance's onCreate adds the token parameters again if the host is
                // listed.
                if (url.contains("/events/topic/id/")) {
                    Intent intent = new Intent(WebEventActivity.this,
                            WebEventActivity.class);
                    intent.putExtra("FROM", 99);
                    intent.putExtra("url", url.toString());
                    intent.putExtra("title", tv_web_title.getText().toString());
                    startActivity(intent);
                }

                if (url.contains("/native/list/event")) {
                    finish();
                }

                if (url.contains("/native/detail/event?id=") && eventInfos != null) {
                    for (EventInfo eventInfo : eventInfos) {
                        // Compares the text after the first "id=" with each event id as a whole,
                        // so "?id=12" matches id "12" but "?id=12&x=1" does not.
                        if (url.split("id=")[1].equals(eventInfo.id)) {
                            EventJump(eventInfo);
                        }
                    }
                }

                if (url.contains("/native/interact/event?id=")) {
                    for (EventInfo eventInfo : eventInfos) {
                        if (url.split("id=")[1].equals(eventInfo.id)) {
                            EventJump(eventInfo);
                        }
                    }
                }
                if (url.contains("/native/detail/article?id=")) {
                    // Example: ".../native/detail/article?id=42&from=x" gives "42", which is
                    // parsed to 42L and looked up in the background.
                    String strId = url.split("id=")[1].split("&")[0];
                    Long longId = Long.parseLong(strId);
                    getChannelFeedDetail(longId);
                }

                if (url.contains("/shareTo?msg")) {
                    // Everything after "msg=" is passed to the share dialog as it stands, without
                    // URL decoding.
                    String shareMsg = url.split("msg=")[1];
                    ShareDialog.shareTo(WebEventActivity.this, shareMsg);
                }

                if (url.contains("/native/chatTo?uid=")) {
                    try {
                    // Expects uid, msg and type in that order: "?uid=5&msg=hi%20there&type=1"
                    // gives user 5, message "hi there" and type 1. Non-numeric values or missing
                    // parts are caught and logged, and no chat opens.
                    String[] parts = url.split("[?]")[1].split("&");
                    String[] idArray = parts[0].split("=");
                    String[] msgArray = parts[1].split("=");
                    String[] typeArray = parts[2].split("=");
                    String msg = null;
                    try {
                        // If the encoding is not supported, msg stays null and the chat opens with
                        // no prefilled text.
                        msg = URLDecoder.decode(msgArray[1], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    getUserProfile(WebEventActivity.this, Long.parseLong(idArray[1]), msg,
                            Integer.parseInt(typeArray[1]));
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                if (url.contains("/native/openAuths")) {
                    startActivity(new Intent(WebEventActivity.this,
                            CertificateIndexActivity.class));
                }

                if (url.contains("/article/info/id/") && !url.contains("?inapp=0")) {
                    Intent intent = new Intent(WebEventActivity.this,
                            WebEventActivity.class);
                    intent.putExtra("FROM", 99);
                    intent.putExtra("url", url.toString());
                    intent.putExtra("title", tv_web_title.getText().toString());
                    startActivity(intent);
                }

                if (url.contains("/article/info/id/")
                        && url.contains("?inapp=0")) {
                    // Finishes this screen and starts it again with the same intent, then hands
                    // the URL to the system VIEW action so an outside app opens the article.
                    finish();
                    startActivity(getIntent());

                    Intent viewIntent = new Intent();
                    viewIntent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    viewIntent.setData(content_url);
                    startActivity(viewIntent);

                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Keeps the default WebViewClient behaviour, which cancels loading the page when a
                // certificate error occurs.
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    /**
     * Type 1 opens EventActivity with the single event. Type 11 reopens this activity in FROM 39
     * mode with the whole list and the event's index, so the new instance finds the event through
     * position.
     */
    private void EventJump(EventInfo eventInfo) {
        Intent intent = null;
        int eventType = eventInfo.event_type;
        if (eventType == 1) {
            intent = new Intent(this, EventActivity.class);
            intent.putExtra("evnet_info", eventInfo);
        }
        if (eventType == 11) {
            intent = new Intent(this, WebEventActivity.class);
            intent.putExtra("FROM", 39);
            // Changes the url of the entry inside the shared list before that list is serialized,
            // so the new instance reads the changed url; for example, "a-b" becomes "a.b".
            eventInfo.url = eventInfo.url.replace("-", ".");
            intent.putExtra("evnet_info", (Serializable) eventInfos);
            intent.putExtra("position", eventInfos.indexOf(eventInfo));
        }
        startActivity(intent);
    }

    private void getChannelFeedDetail(long id) {
        // Fetches the article off the main thread and opens ArticleContentActivity only when both
        // the response and its result are non-null; otherwise the tap does nothing.
        new AsyncTask<Long, Void, SingleHome>() {
            protected SingleHome doInBackground(Long... params) {
                return RemotingFeedService
                        .getChannelDetail(params[0]);
            }

            protected void onPostExecute(SingleHome userInfoObject) {
                super.onPostExecute(userInfoObject);
                if (userInfoObject != null) {

                    Subject subject = userInfoObject.getResult();
                    if (subject != null) {
                        Intent intent = new Intent(WebEventActivity.this,
                                ArticleContentActivity.class);
                        intent.putExtra("subject", subject);
                        intent.putExtra(Constants.FROM_MESSAGE_AND_HOME, Constants.FROM_MESSAGE_SUPPORT);
                        intent.putExtra("accessory_path", "");
                        startActivity(intent);
                    }
                }
            }
        }.execute(id);
    }

    /**
     * Static and given a Context, so other screens can call it too. The id is sent as a string,
     * and chatJump runs only when a profile result comes back.
     */
    public static void getUserProfile(final Context context, long user_id, final String msg, final int type) {
        new AsyncTask<Long, Void, UserInfoObject>() {
            protected UserInfoObject doInBackground(Long... params) {
                return RemotingFeedService.getUserProfile_v2("" + params[0]);
            }

            protected void onPostExecute(UserInfoObject userInfoObject) {
                super.onPostExecute(userInfoObject);
                if (userInfoObject != null && userInfoObject.getResult() != null) {
                    chatJump(context, userInfoObject, type, msg);
                }
            }
        }.execute(user_id);
    }

    private static void chatJump(Context context, UserInfoObject userInfoObject, int type, String msg) {
        // If the IM connection is offline, a toast is shown and no session is built.
        if (!YMApplication.getInstance().getIMContext().isOnline()) {
            Toast.makeText(context, "聊天服务连接异常，请稍候再试！",
                    Toast.LENGTH_LONG).show();
            return;
        }
        UserInfo userInfo = userInfoObject.getResult();
        // The remote chat id serves as both the session id and the message session id, and session
        // type 2 matches the message's session_type 2.
        Session session = new Session();
        session.remote_user_id = "" + userInfo.getId();
        session.type = 2;
        session.unread_count = 0;
        session.remote_chat_id = userInfo.getChat_id();
        session.session_id = userInfo.getChat_id();
        session.update_time = System.currentTimeMillis();
        LogUtil.i("MYF", "MY :session.remote_user_id"
                + session.remote_user_id);
        session.remote_chat_id = userInfo.getChat_id();
        Message message = new Message();
        UserInfo oneSelf = SharedPreferencesUtil.getUserInfo(YMApplication
                .getInstance());
        message.from_user_id = "" + oneSelf.getId();
        message.to_user_id = "" + userInfo.getId();
        message.from_chat_id = oneSelf.getChat_id();
        message.to_chat_id = userInfo.getChat_id();
        // Message id -1, empty content and status 0 give the session a last message without
        // sending anything; the text from the page travels separately as the ChatMsgText extra.
        message.message_id = -1L;
        message.remote_to_id = userInfo.getChat_id();
        message.session_id = userInfo.getChat_id();
        message.mine_type = "text/plain";
        message.content = "";
        message.create_time = System.currentTimeMillis();
        message.status = 0;
        message.session_type = 2;
        session.last_msg = message;
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("intent_session_from_message_view", session);
        intent.putExtra("intent_user_info", userInfo);
        intent.putExtra("ChatMsgText", msg);
        context.startActivity(intent);
    }

    private void getToken() {
        // Stores the new token and the current time, so a later onCreate within 3000 seconds
        // reuses it. It then adds the same URL parameters as onCreate and loads the page; a null
        // response leaves the WebView empty.
        new AsyncTask<Void, Void, RemotingFeedService.AccessTokenResult>() {
            protected RemotingFeedService.AccessTokenResult doInBackground(Void... params) {
                return RemotingFeedService
                        .getAccessToken();
            }

            protected void onPostExecute(RemotingFeedService.AccessTokenResult rpcMessage) {
                super.onPostExecute(rpcMessage);
                if (rpcMessage != null && rpcMessage.getResult() != null) {
                    AccessToken access_token = rpcMessage.getResult();
                    accessToken = access_token.access_token;
                    SharedPreferencesUtil.saveAccessToken(YMApplication
                            .getInstance(), access_token.access_token);
                    SharedPreferencesUtil.saveTime(YMApplication
                            .getInstance(), System.currentTimeMillis());
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = getPackageManager().getPackageInfo(
                                getPackageName(), PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    int versionCode = packageInfo.versionCode;
                    String version = packageInfo.versionName;
                    UserInfo userinfo = SharedPreferencesUtil
                            .getUserInfo(YMApplication.getInstance());
                    if (isTrustedHost(url)) {
                        url = url + (url.contains("?") ? "&" : "?") + "access_token=" + accessToken + "&user_id="
                                + userinfo.getId() + "&client=android" + "&ver="
                                + version;
                    }
                    initWebView();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        // Taps that come too soon after the previous one are ignored, so a double tap cannot
        // finish the screen twice.
        if (ClickHelperUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.btn_web_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public IMContext getIMContext() {
        IMContextProvider provider = (IMContextProvider) getApplication();
        return provider == null ? null : provider.getIMContext();
    }
}

/*
 * Shows one article, a Subject passed in the launching intent, in a WebView, together with a like
 * counter, a comments button and a title-bar popup for sharing and reporting. onCreate reads the
 * subject, and initView then builds the page URL from a cached access token. If that token is too
 * old, getToken fetches a new one asynchronously, and only then does initWebView load the page.
 * Like state comes either from the subject itself or from a per-index flag in SharedPreferences,
 * depending on the FROM_MESSAGE_AND_HOME extra. The result of a like request updates the counter
 * and icon through PriceHelper callbacks, and handleClickCount bumps a stored per-list counter at
 * this subject's index.
 */
package com.telvizo.client.ym.view.home.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.AccessToken;
import com.telvizo.client.beans.bean.LikeObject;
import com.telvizo.client.beans.home.LikeDto;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.PriceHelper;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.provider.AboutProvider;
import com.telvizo.client.util.provider.DeviceInfoProvider;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.activity.ReportActivity;
import com.telvizo.client.ym.view.common.widget.ShareDialog;
import com.telvizo.im.activity.NativeTitleActivity;

import java.util.Arrays;
import java.util.List;

public class ArticleContentActivity extends NativeTitleActivity
{
    /**
     * Read from the Constants.FROM_MESSAGE_AND_HOME extra (default -1) and selects how like state
     * is read and updated; it is separate from the "FROM" extra used for click counting and passed
     * on to the comment screen.
     */
    private int FROM;

    private WebView article_web_view;
    private LinearLayout ll_article_comments;
    private LinearLayout ll_article_support;
    private ImageView iv_support_article;

    private Subject subject;
    private String accessory_path;
    private boolean like;
    TextView praise;
    // 最大点赞数
    private long MaxCount = 999;

    /**
     * Position of the subject in its source list, from the subject_index extra; it keys both the
     * stored like flags and the stored counter lists.
     */
    private int index;
    /**
     * Starts as subject.url and gets token, user and version query parameters appended before the
     * page is loaded.
     */
    private String web_url;
    private List<String> HOSTS = Arrays.asList("api.sampleapp.example", "m.sampleapp.example", "test.m.sampleapp.example");
    /**
     * Filled either from the cached token or by getToken, and becomes part of the URL the WebView
     * loads.
     */
    private String accessToken="";

    public ArticleContentActivity()
    {
        super(R.layout.ym_activity_home_article_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registered in ActivityHolder here and removed again in onDestroy.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.article_content);
        setTitleBarRightButtonVisibility(View.VISIBLE);
        setTitleBarRightDrawable(R.drawable.ic_home_detail_three_point);
        this.subject = (Subject) getIntent().getSerializableExtra("subject");
        accessory_path = getIntent().getStringExtra("accessory_path");
       this.web_url = subject.url;
        initView();

        // Must run after initView, because that is where index is read from the intent; before
        // that call it still holds 0.
        handleClickCount();
    }

    /**
     * Increments the stored counter at index in one of three SharedPreferences lists, chosen by
     * the FROM extra (19, 136 or 137); any other value, a missing extra or an empty stored list
     * changes nothing. Example: FROM 136, index 2 and stored square_comment_count [5, 0, 7] is
     * saved back as [5, 0, 8]. index must lie within the stored list.
     */
    private void handleClickCount()
    {
        int from = getIntent().getIntExtra("FROM", -1);
        if (from == -1 || index == -1)
        {
            return;
        }
        List<Long> list;
        if (from == 19)
        {
            list = SharedPreferencesUtil.getCommentCount(YMApplication.getInstance(), "home_comment_count");
            if (list == null || list.size() <= 0)
            {
                return;
            }
            long count = list.get(index);
            list.set(index, ++count);
            SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(), list, true, "home_comment_count");
        }
        if (from == 136)
        {
            list = SharedPreferencesUtil.getCommentCount(YMApplication.getInstance(), "square_comment_count");
            if (list == null || list.size() <= 0)
            {
                return;
            }
            long count = list.get(index);
            list.set(index, ++count);
            SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(), list, true, "square_comment_count");

        }
        if (from == 137)
        {
            list = SharedPreferencesUtil.getCommentCount(YMApplication.getInstance(), "recommend_comment_count");
            if (list == null || list.size() <= 0)
            {
                return;
            }
            long count = list.get(index);
            list.set(index, ++count);
            SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(), list, true, "recommend_comment_count");
        }
    }

    private void initView()
    {
        article_web_view = (WebView) findViewById(R.id.article_webview);
        ll_article_comments = (LinearLayout) findViewById(R.id.ll_article_comments);
        ll_article_support = (LinearLayout) findViewById(R.id.ll_article_support);
        // Elapsed seconds since the token was last saved; under 3000 s the cached token is reused,
        // so a token saved 10 minutes ago gives 600 and skips the network fetch, while anything
        // older goes through getToken.
        long currentTime = System.currentTimeMillis();
        long diffrenceTime = (currentTime - SharedPreferencesUtil.getTime(YMApplication.getInstance())) / 1000;
        if (diffrenceTime < 3000) {
            accessToken=SharedPreferencesUtil.getAccessToken(YMApplication.getInstance());
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int versionCode = packageInfo.versionCode;
            String version = packageInfo.versionName;
            UserInfo userinfo =SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
            // The parameters are joined with '&', so they extend whatever query string subject.url
            // already carries.
            web_url+=("&access_token="+accessToken+ "&user_id=" + userinfo.getId()+"&client=android&ver="+version);
            initWebView();
        }else{
            getToken();
        }
        ll_article_comments.setOnClickListener(this);
        ll_article_support.setOnClickListener(this);
        // The subject is read again from the extras here, replacing the one set in onCreate from
        // the same extra.
        Bundle bundle = getIntent().getExtras();
        subject = (Subject) bundle.get("subject");
        index = bundle.getInt("subject_index");
        FROM = bundle.getInt(Constants.FROM_MESSAGE_AND_HOME, -1);
        praise = (TextView) findViewById(R.id.praise_article);
        setText(subject.like_count);
        iv_support_article = (ImageView) findViewById(R.id.iv_support_article);
        // When opened from a message, the liked state comes with the subject; otherwise it is the
        // flag stored for this index.
        if (FROM == Constants.FROM_MESSAGE_SUPPORT)
        {
            like = subject.isliked;
        }
        else
        {
            like = SharedPreferencesUtil.getLikeStatus(YMApplication.getInstance(), index);
        }
        setImage(like, iv_support_article);
    }

    /**
     * Enables JavaScript and caching, loads web_url, then appends an app identifier with client
     * type and version to the default user agent.
     */
    private void initWebView()
    {
        article_web_view.getSettings().setJavaScriptEnabled(true);
        article_web_view.getSettings().setAppCacheEnabled(true);
        article_web_view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        article_web_view.loadUrl(web_url);
        WebSettings settings = article_web_view.getSettings();
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua + String.format(" SampleApp (%s %s; %s)", DeviceInfoProvider.getClientType(), AboutProvider.getVersionInfo("%s/%s"), "www.sampleapp.example"));
        article_web_view.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link is opened inside this same WebView; returning true stops the default
                // handling from passing it elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Pages with an SSL error are not loaded
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onNavigationBarSearchButtonClicked(View v)
    {
        // The right title-bar button, made visible in onCreate, opens the share/report popup below
        // itself.
        super.onNavigationBarSearchButtonClicked(v);
        showPopup(v);
    }

    @Override
    public void onClick(View v)
    {
        // isFastClick debounces taps, so a rapid repeat tap is ignored entirely, including the
        // superclass handling.
        if (!ClickHelperUtils.isFastClick())
        {
            super.onClick(v);
            Bundle bundle;
            switch (v.getId())
            {
                case R.id.ll_article_comments:
                    bundle = new Bundle();
                    bundle.putSerializable("subject", subject);
                    bundle.putInt("subject_index", index);
                    // Forwards the original FROM extra so the comment screen can work with the
                    // same stored counter list.
                    bundle.putInt("FROM", getIntent().getIntExtra("FROM", -1));
                    goToNext(this, ArticleCommentActivity.class, bundle);
                    break;

                case R.id.ll_article_support:
                    // Only the two support sources send a like request; for any other FROM value,
                    // tapping the like button does nothing.
                    switch (FROM)
                    {
                        case Constants.FROM_HOME_SUPPORT:
                            // PriceHelper sends the like toggle for this subject based on the
                            // current state, and the listener receives success or failure with the
                            // resulting LikeObject.
                            PriceHelper helper = new PriceHelper(subject);
                            helper.price(like);
                            PriceHelper.PriceStatusListener priceStatusListener = new PriceHelper.PriceStatusListener()
                            {
                                @Override
                                public void onPriceStatusChanged(boolean success, int optionCode, LikeObject object)
                                {
                                    if (success)
                                    {
                                        changePriceStatus(object);
                                    }
                                    else
                                    {
                                        showToast(getString(R.string.price_failed));
                                    }
                                }
                            };
                            helper.setPriceStatusListener(priceStatusListener);
                            break;

                        case Constants.FROM_MESSAGE_SUPPORT:
                            PriceHelper helper_message = new PriceHelper(subject);
                            helper_message.price(like);
                            PriceHelper.PriceStatusListener priceStatusListener_message = new PriceHelper.PriceStatusListener()
                            {
                                @Override
                                public void onPriceStatusChanged(boolean success, int optionCode, LikeObject object)
                                {
                                    if (success)
                                    {
                                        changePriceStatus_Message(object);
                                    }
                                    else
                                    {
                                        showToast(getString(R.string.price_failed));
                                    }
                                }
                            };
                            helper_message.setPriceStatusListener(priceStatusListener_message);
                            break;
                    }
                    break;

                // ll_share and ll_report live in the popup built by showPopup, which registers
                // this activity as their click listener.
                case R.id.ll_share:
                    ShareDialog.PostShare(this, subject.share_url, subject.title, subject.summary, R.drawable.ym_notice_article, 2, -1L);
                    break;

                case R.id.ll_report:
                    bundle = new Bundle();
                    ReportRequest reportRequest = new ReportRequest(2, subject.id, "", subject.creator, accessory_path, -1);
                    bundle.putSerializable(ReportActivity.INTENT_EXTRA_REPORT, reportRequest);
                    goToNext(this, ReportActivity.class, bundle);
                    break;

            }
        }
    }

    // 改变状态
    private void changePriceStatus(LikeObject object)
    {
        // 更新状态
        setText(((LikeDto) object.getResult()).like_count);
        // 置点赞按钮状态
        SharedPreferencesUtil.changeLikedStatus(YMApplication.getInstance(), index);
        // Flips the stored flag for this index and reads it back, so the icon shows what is
        // persisted.
        like = SharedPreferencesUtil.getLikeStatus(YMApplication.getInstance(), index);
        setImage(like, iv_support_article);
    }

    private void changePriceStatus_Message(LikeObject object)
    {
        // 更新状态
        setText(((LikeDto) object.getResult()).like_count);
        // 置点赞按钮状态
        like = !like;
        // Likes that come from a message are not persisted; only the in-memory flag flips,
        // mirroring the toggle just sent.
        setImage(like, iv_support_article);
    }

    private void showPopup(View v)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.ym_square_add_release, null);
        // Focusable popup sized to its content; the touch interceptor returns false, so touches
        // still reach the popup's share and report views.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        LinearLayout ll_report = (LinearLayout) view.findViewById(R.id.ll_report);
        ll_share.setOnClickListener(this);
        ll_report.setOnClickListener(this);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.showAsDropDown(v);
    }

    /**
     * Formats the like label as the praise text plus a bracketed count, capped at MaxCount: 42
     * shows 42, while 1200 shows 999 followed by the plus-and-bracket string.
     */
    private void setText(long count)
    {
        String text = getString(R.string.praise) + getString(R.string.left_bracket);
        if (count <= MaxCount)
        {
            praise.setText(text + count + getString(R.string.right_bracket));
        }
        else
        {
            praise.setText(text + MaxCount + getString(R.string.plus_and_right_bracket));
        }
    }

    // 设置点赞按钮的背景图片
    private void setImage(boolean like, ImageView image)
    {
        if (like)
        {
            image.setImageResource(R.drawable.img_support_item);
        }
        else
        {
            image.setImageResource(R.drawable.img_unsupport_item);
        }
    }

    /**
     * Fetches a token off the main thread. On success it caches the token and the save time, which
     * restarts the 3000 s window checked in initView, then builds the same URL and loads the page.
     * A null result or payload leaves the page unloaded.
     */
    private void getToken()
    {
        new AsyncTask<Void, Void, RemotingFeedService.AccessTokenResult>() {
            @Override
            protected RemotingFeedService.AccessTokenResult doInBackground(Void... params) {
                return RemotingFeedService.getAccessToken();
            }
            @Override
            protected void onPostExecute(RemotingFeedService.AccessTokenResult rpcMessage) {
                super.onPostExecute(rpcMessage);
                if (rpcMessage != null && rpcMessage.getResult() != null) {
                    AccessToken access_token = rpcMessage.getResult();
                    accessToken =access_token.access_token;
                    SharedPreferencesUtil.saveAccessToken(YMApplication.getInstance(), access_token.access_token);
                    SharedPreferencesUtil.saveTime(YMApplication.getInstance(), System.currentTimeMillis());
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    int versionCode = packageInfo.versionCode;
                    String version = packageInfo.versionName;
                    UserInfo userinfo =SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
                    web_url+=("&access_token="+accessToken+ "&user_id=" + userinfo.getId()+"&client=android&ver="+version);
                    initWebView();
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy()
    {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

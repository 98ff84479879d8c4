/*
 * Shows a web page in an in-app browser, but only for a signed-in user; otherwise the screen stays
 * empty. onCreate picks the URL from one of three intent sources, and openUrl either loads it at
 * once or first fetches an access token. When a token is needed, the request is parked in mPath,
 * mTitle, mSummary and mImage_id until getToken's callback adds the user, client, version and
 * token parameters and calls loadUrl. When the page navigates to a fixed image-select URL, the
 * gallery opens; the picked image is scaled, uploaded in the background, and its file ID is passed
 * back to the page through a JavaScript call.
 */
package com.telvizo.client.ym.view.common.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.Membership;
import com.telvizo.client.beans.ExpireAccessTokenInfo;
import com.telvizo.client.beans.home.MFile;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.util.AppUtils;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.FileHelper;
import com.telvizo.client.util.ImageHelper;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.RemotingFileService;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.util.WebViewUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.im.activity.BaseActivity;

import java.io.File;

public class WebViewActivity extends BaseActivity {
    private Context context;
    private WebView wv_lwva_browser;
    /**
     * When this extra is present it wins over a custom scheme and over the other extras; a token
     * is then requested only if isAppHost accepts the URL.
     */
    public static final String INTENT_URL = "IntentURL";
    public static final String SHOW_WEB_VIEW_URL = "url";
    public static final String SHOW_WEB_VIEW_TITLE = "title";
    public static final String SHOW_WEB_VIEW_SUMMARY = "summary";
    public static final String SHOW_WEB_VIEW_IMAGE = "image_id";
    public static final String SHOW_WEB_VIEW_TOKEN = "token";
    /**
     * The FILECHOOSER_RESULTCODE branch of onActivityResult hands this callback the chosen Uri, or
     * null on cancel, then clears it so it is answered only once.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 1;

    private ExpireAccessTokenInfo userProfile;

    /**
     * These hold openUrl's arguments while the token request runs; getToken's success callback
     * reads and extends mPath, so they must be set before getToken is called.
     */
    private String mPath;
    private String mTitle;
    private String mSummary;
    private String mImage_id;

    /**
     * Passes empty strings for summary and image id.
     */
    public static void showWebViewActivity(Context context, String title, String url,
                                           boolean isNeedToken) {
        showWebViewActivity(context, title, url, "", "", isNeedToken);
    }

    public static void showWebViewActivity(Context context, String title, String url,
                                           String summary, String image_id, boolean isNeedToken) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(SHOW_WEB_VIEW_TITLE, title);
        intent.putExtra(SHOW_WEB_VIEW_URL, url);
        intent.putExtra(SHOW_WEB_VIEW_TOKEN, isNeedToken);
        intent.putExtra(SHOW_WEB_VIEW_SUMMARY, summary);
        intent.putExtra(SHOW_WEB_VIEW_IMAGE, image_id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and removed again in onDestroy.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_layout_web_view_activity);

        context = this;

        // This returns after the layout is set, so no back listener is attached, nothing loads and
        // wv_lwva_browser stays null.
        if (!isLogin()) {
            return;
        }

        ImageButton btn_lwva_back = (ImageButton) findViewById(R.id.imgbtn_ylwva_back);
        btn_lwva_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters double taps so the screen is not closed twice.
                if (!ClickHelperUtils.isFastClick()) {
                    ViewUtil.closeActivity(WebViewActivity.this);
                }
            }
        });

        Intent data = getIntent();

        String intentUrl = data.getStringExtra(INTENT_URL);
        LogUtil.d("test", "intentUrl: " + intentUrl);
        if (intentUrl != null) {
            openUrl(getString(R.string.openning), intentUrl, isAppHost(intentUrl), "", "");
        } else {
            // The scheme is lower-cased before comparing, so "Telvizo" also matches; an empty URL
            // from WebViewUtil leaves the page blank.
            String scheme = data.getScheme();
            if (scheme != null && "telvizo".equals(scheme.toLowerCase())) {
                String url = WebViewUtil.getIntentUrl(data);
                if (!BaseUtils.isEmpty(url)) {
                    openUrl(getString(R.string.openning), url, isAppHost(url), "", "");
                }
            } else {
                String title = data.getStringExtra(SHOW_WEB_VIEW_TITLE);
                String url = data.getStringExtra(SHOW_WEB_VIEW_URL);
                String summary = data.getStringExtra(SHOW_WEB_VIEW_SUMMARY);
                String image_id = data.getStringExtra(SHOW_WEB_VIEW_IMAGE);
                // A missing token extra reads as false, so the URL loads as given.
                boolean isNeedToken = data.getBooleanExtra(SHOW_WEB_VIEW_TOKEN, false);
                openUrl(title, url, isNeedToken, summary, image_id);
            }
        }

    }

    private static boolean isAppHost(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "m.healthapp.example".equalsIgnoreCase(uri.getHost());
    }

    protected void openUrl(final String title, String url, boolean needToken, final String summary, final String image_id) {
        if (needToken && !(url.toLowerCase().contains("/go/"))) {
            mPath = url;
            mTitle = title;
            mSummary = summary;
            mImage_id = image_id;
            getToken();
        } else {
            loadUrl(title, url, summary, image_id);
        }
    }

    private void loadUrl(String title, String url, String summary, final String image_id) {
        final TextView tv_lwva_title = (TextView) findViewById(R.id.tv_lwva_title);
        // This is the caller's title until the page reports its own through onReceivedTitle.
        tv_lwva_title.setText(title);

        wv_lwva_browser = WebViewUtil.getWebView(this, R.id.wv_lwva_browser,new WebViewUtil.OnWebViewUtilListener() {
            @Override
            public void onReceivedTitle(String title) {
                tv_lwva_title.setText(title);
            }

            @Override
            public void onShareVisibility(Boolean visibility) {
                if(visibility == null){
                    visibility = false;
                }
            }
        });


        wv_lwva_browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wv_lwva_browser.getSettings().setUseWideViewPort(true);
        wv_lwva_browser.getSettings().setLoadWithOverviewMode(true);
        wv_lwva_browser.getSettings().setSaveFormData(false);
        wv_lwva_browser.getSettings().setJavaScriptEnabled(true);
        wv_lwva_browser.getSettings().setGeolocationEnabled(true);
        wv_lwva_browser.getSettings().setDomStorageEnabled(true);
        // WebViewUtil 设的 client（telvizo:// 链接、token=1、记下当前页供 getToken）仍然处理其余的事
        final WebViewClient utilClient = wv_lwva_browser.getWebViewClient();
        // The wrapper forwards only shouldOverrideUrlLoading and onPageStarted to utilClient, so
        // utilClient's onPageFinished and error callbacks are not run.
        wv_lwva_browser.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                LogUtil.d("test", "url: " + url);

                // Both checks are exact string matches: an added query string or trailing slash
                // misses them and falls through to utilClient.
                if("https://m.healthapp.example/native/image/select".equals(url)){
                    pickImage();
                    return true;
                }else if("https://m.healthapp.example/page/share".equals(url)){
                    // Returning true stops the WebView from navigating to the share URL, and
                    // nothing else is done with it.
                    return true;
                }
                return utilClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                utilClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d("test", "onPageFinished: " + url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
                error.getCertificate();
            }
        });

        wv_lwva_browser.setWebChromeClient(new WebChromeClient() {
        });

        // The tag ensures the initial load happens only once per WebView instance.
        if (null == wv_lwva_browser.getTag()) {
            wv_lwva_browser.loadUrl(url);
            // getUrl can still be null right after loadUrl, hence the null check; the mask runs up
            // to the next "&", so "a=1&access_token=abc&b=2" is logged as
            // "a=1&access_token=***&b=2".
            String loadedUrl = wv_lwva_browser.getUrl();
            // keep the access token out of the log
            LogUtil.d("test", "loadUrl: " + (loadedUrl == null ? null
                    : loadedUrl.replaceAll("access_token=[^&]*", "access_token=***")));
            wv_lwva_browser.setTag("loaded");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // A missing intent or a result other than RESULT_OK sends null, which tells the page
            // the choice was cancelled.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    Uri selectedImage = intent.getData();
                    // The gallery Uri is turned into a file path through the DATA column; a null
                    // path means nothing is uploaded.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String selectedImagePath = cursor.getString(columnIndex);
                    cursor.close();

                    if (selectedImagePath != null) {
                        LogUtil.d("test", "selectedImagePath: " + selectedImagePath);
                        // The scaled copy goes to a new file named after the current time in
                        // milliseconds.
                        File out = FileHelper.getNewImageFile(System.currentTimeMillis() + "", context);
                        String destFilePath = out.getAbsolutePath();
                        LogUtil.d("test", "dstFilePath: " + destFilePath);
                        // ImageHelper gets the size arguments 480 and 800; a null result skips the
                        // upload.
                        File result = ImageHelper.getScaledBitmapFile(selectedImagePath, destFilePath, 480, 800);
                        if(result != null) {
                            new Uploading().execute(result);
                        }
                    }
                }
            }else{
                // A cancelled pick is reported to the page through its CancelSelect function.
                wv_lwva_browser.loadUrl("javascript:CancelSelect()");
            }
        }
    }

    /**
     * doInBackground runs off the main thread and returns the uploaded file's ID, or null on
     * failure; onProgressUpdate and onPostExecute run on the UI thread.
     */
    private class Uploading extends AsyncTask<File, Integer, String> {
        @Override
        protected String doInBackground(File... params) {
            // Publishing progress first makes the progress dialog appear on the UI thread before
            // the blocking upload starts.
            publishProgress(0);
            MFile file = RemotingFileService.uploadFile(params[0]);
            // 上传失败时为 null
            return file == null ? null : file.getFileID();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            LogUtil.d("test", "onProgressUpdate: ");
            ViewUtil.showProgress(WebViewActivity.this, "上传图片", "正在上传...", true, null);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ViewUtil.closeProgress();
            LogUtil.d("test", "onPostExecute: " + s);
            // The browser is gone once the screen is destroyed.
            if (wv_lwva_browser != null) {
                // A null ID calls CancelSelect; otherwise the ID is quoted into SetFileId, for
                // example "abc" becomes javascript:SetFileId('abc').
                wv_lwva_browser.loadUrl(s == null ? "javascript:CancelSelect()" : "javascript:SetFileId('"+s+"')");
            }
        }
    }

    public static void showStore(Context context) {
        // Opens the store page with a token required.
        showWebViewActivity(context, context.getString(R.string.mine_mall), "https://m.healthapp.example/daily/store", true);
    }

    /**
     * This differs from FILECHOOSER_RESULTCODE (1), which lets onActivityResult tell the two
     * results apart.
     */
    private static final int REQUEST_PICK_PHOTO = 4105;

    public void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);

        super.onDestroy();
        // Nulling the field after destroy lets a late upload result see that the browser is gone
        // and skip its JavaScript call.
        if (wv_lwva_browser != null) {
            wv_lwva_browser.destroy();
            wv_lwva_browser = null;
        }
    }

    protected boolean isLogin() {
        return Membership.isSignIn();
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void getToken() {
        HttpUtils http = new HttpUtils();

        RequestParams params = ParamsUtils.getGetParams(this);

        RequestCallBack<String> callBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 获取token值
                userProfile = new Gson().fromJson(responseInfo.result, ExpireAccessTokenInfo.class);
                String join = "?";
                if (mPath.contains("?")) {
                    join = "&";
                }
                mPath += join + "user_id=" + Membership.getUserId();
                // 客户端类型
                mPath += "&client=" + AppUtils.getClientType();
                // 客户端版本号
                mPath += "&ver=" + AppUtils.getMainVersion(WebViewActivity.this);
                mPath += "&access_token=" + userProfile.getResult().getAccess_token();
                loadUrl(mTitle, mPath, mSummary, mImage_id);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the error is only logged, so loadUrl is never called and neither
                // title nor page is shown.
                logError("getToken HTTP失败了！！！" + msg.toString(), error);
            }
        };

        http.send(HttpRequest.HttpMethod.GET, ParamsUtils.setGetParams(UrlConfig.URL_V1_GET_TOKEN,
                null), params, callBack);
    }
}

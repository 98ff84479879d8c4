/*
 * Second step of a tagged discussion post. It receives the draft (channel id, title, content,
 * anonymity flag, image paths) from the extras set by showActivity, loads the channel's tags with
 * a GET request and lists them. On the release tap a selected row is required, and its id becomes
 * the single tag sent with the draft in a POST. Success returns RESULT_OK with release_result and
 * finishes, and ReleaseActivity's onActivityResult passes that to its own caller; failures keep
 * the screen open.
 */
package com.telvizo.client.ym.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.ChannelTags;
import com.telvizo.client.beans.home.ReleaseArticleResult;
import com.telvizo.client.beans.param.ReleaseArticleInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.home.adapter.ReleaseLableAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签页
 */
public class SelectReleaseLableActivity extends Activity implements View.OnClickListener {
    private TextView tv_release;
    private ListView mListView;
    private ReleaseLableAdapter adapter;
    private Object channelTags;
    // 是否匿名
    private int is_anonymous;
    private long channel_id;
    private String title;
    private String content;
    private List<String> images;
    /**
     * Tag ids sent with the post; refilled with exactly one entry on each release tap.
     */
    private List<String> tags;
    /**
     * Rows from the tags response; the adapter is built from the same response, so its selected
     * position indexes this list.
     */
    private List<ChannelTags.ChannelResult> channelResultList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_home_select_release_lable);
        // Extras must be read before getChannelTags runs, because it builds its URL from
        // channel_id.
        initDate();
        initView();
        initListener();
        getChannelTags();
    }

    private void initDate() {
        Intent intent = getIntent();
        // Missing extras fall back to -1 for the id and the anonymity flag, and to null for the
        // strings and the image list.
        channel_id = intent.getLongExtra("channel_id", -1);
        title = intent.getStringExtra("release_title");
        content = intent.getStringExtra("release_content");
        is_anonymous = intent.getIntExtra("is_anonymous", -1);
        images = intent.getStringArrayListExtra("images");
        tags = new ArrayList<String>();
    }


    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        tv_release = (TextView) findViewById(R.id.tv_release);

    }

    private void initListener() {
        tv_release.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.previous_step:
                    finish();
                    break;
                case R.id.tv_release:
                    // tags not loaded yet counts as no selection
                    int position = adapter == null ? -1 : adapter.getSelectPosition();
                    if (position == -1) {
                        Toast.makeText(SelectReleaseLableActivity.this, "标签不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Cleared first so that a repeated tap, for example after a failed POST, sends
                    // only the current choice; selecting position 2 whose id is 15 yields ["15"].
                    tags.clear();
                    tags.add(channelResultList.get(position).getId() + "");
                    try {
                        releaseArticle();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The request code 10000 is the value ReleaseActivity.onActivityResult checks before
     * forwarding the result.
     */
    public static void showActivity(Activity activity, String title, String content, long channel_id,
                                    int is_anonymous, ArrayList<String> images) {
        activity.startActivityForResult(new Intent(activity, SelectReleaseLableActivity.class)
                .putExtra("release_title", title).putExtra("release_content", content)
                .putExtra("channel_id", channel_id).putExtra("is_anonymous", is_anonymous)
                .putStringArrayListExtra("images", images), 10000);
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }

    public void releaseArticle() throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        // The title, content and images are sent as received from the Intent; tags holds the one
        // selected id.
        RequestParams params = ParamsUtils.getPostParams(new ReleaseArticleInfo(channel_id, title, content, is_anonymous, tags, images), this);
        http.send(HttpRequest.HttpMethod.POST, UrlConfig.URL_V1_RELEASE_DISCUSS, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ReleaseArticleResult releaseArticleResult = JSON.convertJsonToObject(responseInfo.result, TypeToken.get(ReleaseArticleResult.class));
                Intent intent = new Intent();
                intent.putExtra("release_result", releaseArticleResult);
                setResult(RESULT_OK, intent);
                finish();
                Toast.makeText(SelectReleaseLableActivity.this, "发布讨论成功！！！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(SelectReleaseLableActivity.this, "HTTP失败了！！！" + msg.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the tags asynchronously. Until that succeeds adapter stays null, so a release tap
     * shows the empty-tag toast; a failed request is ignored and the list stays empty.
     */
    public void getChannelTags() {
        HttpUtils http = new HttpUtils();
        RequestParams params = ParamsUtils.getGetParams(this);
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response is parsed into ChannelTags, and its result list feeds both the
                // lookup list and the adapter.
                ChannelTags channelTags = JSON.convertJsonToObject(responseInfo.result, TypeToken.get(ChannelTags.class));
                channelResultList = channelTags.getResult();
                adapter = new ReleaseLableAdapter(SelectReleaseLableActivity.this, channelTags.getResult());
                mListView.setAdapter(adapter);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        };

        http.send(HttpRequest.HttpMethod.GET,
                ParamsUtils.setGetParams(UrlConfig.URL_V1_CHANNEL_TAGS, ParamsUtils.getChannelTag(channel_id)),
                params,
                callBack);
    }
}

/*
 * Lets the user write text, attach picked images and publish them in one of three ways, chosen by
 * the FROM extra. onCreate reads the extras for the chosen mode and adjusts the labels. Images
 * reported through onSelectedPic and onRemovedPic build up in imgPathList, which every publish
 * path sends. Tapping the confirm view does one of three things: runs a background task that calls
 * RemotingFeedService, posts directly over HTTP, or opens SelectReleaseLableActivity so a tag can
 * be picked first. Each successful path sets RESULT_OK with the response in an extra and finishes,
 * while failures leave the screen open.
 */
package com.telvizo.client.ym.view.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.telvizo.client.beans.bean.ChannelFeedWithMetaList;
import com.telvizo.client.beans.home.ReleaseArticleResult;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.beans.param.ReleaseArticleInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.libs.MGridView;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.CommonMatcher;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.home.adapter.SelectImageAdapter;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Description: 发布动态页<br>
 */
public class ReleaseActivity extends BaseSelectImageActivity implements View.OnClickListener {
    private TextView tv_sure, tv_title,tv_cancle;
    private EditText edt_content;
    private MGridView gv_pics;
    /**
     * Paths of attached images, in the order the adapter reported them; onRemovedPic removes
     * entries by grid position, so this list must stay in the same order as the grid's items.
     */
    private ArrayList<String> imgPathList;
    private SelectImageAdapter selectedSimpleImagesAdapter;
    private CheckBox chb_anonymous;
    public static final int RELEASE = 102;
    private int mReleaseType;
    private Dialog dialog_exit;
    /**
     * Mode read from the FROM extra in onCreate. onClick branches on the same values (888, 999,
     * 777), so any other value, including the default -1, makes the confirm view do nothing once
     * text is entered.
     */
    private int from;
    private long post_id;
    private int post_type;
    /**
     * When true, the 999 path sends the draft to the tag-picking screen instead of posting it
     * directly.
     */
    private boolean has_tag;
    private long mChannelId;
    private LinearLayout ll_anonymous;

    public static final String FROM = "FROM";
    public static final String LEVEL_ONE_POST_RESPONSE = "level_one_post_response";
    /**
     * Tags for the event post; only slot 0 is filled (with the event title), and the other nine
     * slots stay null when the whole array is passed to getEventFeedPublish.
     */
    private String[] tag = new String[10];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the removal in onDestroy, so the holder tracks this instance only while it
        // exists.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_home_release);
        initView();
        initListener();
        selectedSimpleImagesAdapter = new SelectImageAdapter(this, 9);
        gv_pics.setAdapter(selectedSimpleImagesAdapter);
        // Mode from the caller, or -1 when absent; -1 matches none of the branches below, so the
        // layout's default labels stay.
        from = getIntent().getIntExtra(FROM, -1);
        if (888 == from) {
            post_id = getIntent().getLongExtra("post_id", -1);
            post_type = getIntent().getIntExtra("post_type", -1);
            tv_sure.setText("发布");
            tv_title.setText("发言");
            edt_content.setHint("来发个言吧!");
        } else if (999 == from) {
            tv_title.setText("发讨论");
            String channel_name = getIntent().getStringExtra("channel_name");
            edt_content.setHint(CommonMatcher.getGuideWord(channel_name));
            has_tag = getIntent().getBooleanExtra("has_tag", false);
            // -1 when absent; this id goes into ReleaseArticleInfo both on the direct post and on
            // the tag screen.
            mChannelId = getIntent().getLongExtra("channel_id", -1l);
            // Without tags the confirm text is changed to publish directly; with tags it keeps the
            // layout text, because the tap leads to the tag screen first.
            if (!has_tag) {
                tv_sure.setText("发布");
            }
        }else if (777==from){
            // The extra must hold an EventInfo whose id is a decimal number, since Long.parseLong
            // throws on anything else; for example "42" gives 42.
            EventInfo eventInfo = (EventInfo) getIntent().getSerializableExtra("evnet_info");
            tag[0]= eventInfo.title;
            post_id = Long.parseLong(eventInfo.id);
            post_type = eventInfo.event_type;
            tv_sure.setText("发布");
            tv_title.setText(eventInfo.title);
            edt_content.setHint("说点什么");
            // Anonymous posting is hidden for events, and EventLevelOneCommentAsyncTask never
            // reads the checkbox.
            ll_anonymous.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSelectedPic(File imgPath) {
        // A null file is ignored. Otherwise a path enters imgPathList only when the adapter
        // invokes the callback, and it is the string the adapter passes, not the File itself.
        if (imgPath != null) {
            selectedSimpleImagesAdapter.addImage(imgPath, new SelectImageAdapter.AddPhotoCallback() {
                @Override
                public void callback(String imgPath) {
                    imgPathList.add(imgPath);
                }
            });
        }
    }

    /** 删除第 position 张图片：不再发布它的 id */
    public void onRemovedPic(int position) {
        imgPathList.remove(position);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        edt_content = (EditText) findViewById(R.id.edt_content);
        gv_pics = (MGridView) findViewById(R.id.gv_pics);
        tv_cancle= (TextView) findViewById(R.id.tv_cancle);
        imgPathList = new ArrayList<String>();
        chb_anonymous = (CheckBox) findViewById(R.id.chb_anonymous);
        ll_anonymous= (LinearLayout) findViewById(R.id.ll_anonymous);
    }

    private void initListener() {
        tv_sure.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        chb_anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only certified users may keep the box checked. For anyone else it is
                    // unchecked again, which re-enters this listener with false and does nothing,
                    // and a dialog offers to open CertificateIndexActivity.
                    if (!SharedPreferencesUtil.getUserInfo(YMApplication.getInstance()).is_certificated) {
                        chb_anonymous.setChecked(false);
                        // dialog_exit is assigned before any click can happen, so the listener can
                        // dismiss the dialog after starting the certification screen.
                        dialog_exit = ViewUtil.showContentDialog(ReleaseActivity.this, "以后再说", "立即认证", "只有认证用户才可以匿名哦~", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ReleaseActivity.this, CertificateIndexActivity.class));
                                dialog_exit.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps for which ClickHelperUtils.isFastClick returns true are dropped, so a quick second
        // tap does not publish twice.
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_cancle:
                    finish();
                    break;
                // 确认发布
                case R.id.tv_sure:
                    // Blank or whitespace-only text blocks publishing however many images are
                    // attached; both inner branches show the same toast.
                    if (TextUtils.isEmpty(edt_content.getText().toString().trim())) {
                        if (imgPathList.size() == 0) {
                            showToast("请输入内容");
                            break;
                        }
                        showToast("请输入内容");
                        break;
                    } else if (888 == from) {
                        // doInBackground never reads the 1000 argument.
                        new LevelOneCommentAsyncTask().execute(1000);
                    } else if (999 == from) {
                        // The 999 path encodes anonymity as 0 or 1 for ReleaseArticleInfo, unlike
                        // the boolean read by LevelOneCommentAsyncTask.
                        int is_anonymous = 0;
                        if (chb_anonymous.isChecked()) {
                            is_anonymous = 1;
                        } else {
                            is_anonymous = 0;
                        }
                        if (has_tag) {
                            // Hands the draft to the tag screen with request code 10000; the title
                            // sent is whatever tv_title shows, and the result comes back through
                            // onActivityResult.
                            SelectReleaseLableActivity.showActivity(this, tv_title.getText().toString(),
                                    edt_content.getText().toString(), mChannelId, is_anonymous, imgPathList);
                        } else {
                            try {
                                // Posts without tags; the untrimmed text is sent, because the trim
                                // above only serves the empty check.
                                releaseArticle(is_anonymous);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (777==from){
                        new EventLevelOneCommentAsyncTask().execute(1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets only the FROM extra, so the other extras read in onCreate fall back to their defaults
     * (-1, false or null).
     */
    public static void showActivity(Activity activity, int release_type) {
        activity.startActivity(new Intent(activity, ReleaseActivity.class).putExtra(FROM, release_type));
    }


    /**
     * Publishes an event reply off the UI thread with the text, the images and the tag array; a
     * non-null result is returned to the caller under LEVEL_ONE_POST_RESPONSE.
     */
    private class EventLevelOneCommentAsyncTask extends AsyncTask<Integer, String, ChannelFeedWithMetaList> {
        @Override
        protected ChannelFeedWithMetaList doInBackground(Integer... params) {
            String srcPic[] = imgPathList.toArray(new String[imgPathList.size()]);
            // An empty list is sent as null rather than as a zero-length array.
            if (imgPathList == null || imgPathList.size() == 0) {
                srcPic = null;
            }
            return RemotingFeedService.getEventFeedPublish(edt_content.getText().toString(), srcPic, tag);
        }

        @Override
        protected void onPostExecute(ChannelFeedWithMetaList result) {
            super.onPostExecute(result);
            // A null result leaves the screen open with no message.
            if (result != null) {
                Intent intent = new Intent();
                intent.putExtra(LEVEL_ONE_POST_RESPONSE, result);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    /**
     * Same flow as the event task, but it sends post_id, post_type and the anonymous checkbox
     * state to getChannelFeedPublish.
     */
    private class LevelOneCommentAsyncTask extends AsyncTask<Integer, String, ChannelFeedWithMetaList> {
        @Override
        protected ChannelFeedWithMetaList doInBackground(Integer... params) {
            String srcPic[] = imgPathList.toArray(new String[imgPathList.size()]);
            if (imgPathList == null || imgPathList.size() == 0) {
                srcPic = null;
            }
            boolean isAnonymous = chb_anonymous.isChecked();
            return RemotingFeedService.getChannelFeedPublish(edt_content.getText().toString(), post_id, isAnonymous, post_type, srcPic);
        }

        @Override
        protected void onPostExecute(ChannelFeedWithMetaList result) {
            super.onPostExecute(result);
            if (result != null) {
                Intent intent = new Intent();
                intent.putExtra(LEVEL_ONE_POST_RESPONSE, result);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onError(int type, int errCode, String errMsg) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used by SelectReleaseLableActivity.showActivity. Its Intent,
        // holding release_result, is passed on unchanged to this screen's caller, so both 999
        // variants return the same extra key.
        if(requestCode==10000&&resultCode==RESULT_OK){
           setResult(RESULT_OK,data);
            finish();
        }
    }

    /**
     * Direct discussion post: builds POST params from the channel id, the title text, the content,
     * the anonymity flag and the images, with null tags, and sends them asynchronously. On success
     * the parsed ReleaseArticleResult is returned as release_result.
     */
    public void releaseArticle(int is_anonymous) throws UnsupportedEncodingException {
        HttpUtils http = new HttpUtils();
        RequestParams params = ParamsUtils.getPostParams(new ReleaseArticleInfo(mChannelId, tv_title.getText().toString(), edt_content.getText().toString(), is_anonymous, null, imgPathList), this);
        http.send(HttpRequest.HttpMethod.POST, UrlConfig.URL_V1_RELEASE_DISCUSS, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ReleaseArticleResult releaseArticleResult = JSON.convertJsonToObject(responseInfo.result, TypeToken.get(ReleaseArticleResult.class));
                Intent intent = new Intent();
                intent.putExtra("release_result", releaseArticleResult);
                setResult(RESULT_OK, intent);
                finish();
                Toast.makeText(ReleaseActivity.this, getString(R.string.release_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the screen stays open with the draft, so the user can tap again.
                Toast.makeText(ReleaseActivity.this, getString(R.string.release_fail) + msg.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

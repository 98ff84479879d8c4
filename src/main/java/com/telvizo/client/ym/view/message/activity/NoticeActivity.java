/*
 * Shows a list of notices in one of two modes, chosen by the integer "FROM" extra: 100 loads
 * historical notices and 200 loads new ones. Any other value starts no request and leaves the list
 * empty. Both background tasks hand their result to onPost, which appends into three lists owned
 * by this activity. The adapter holds those same list objects, so it only needs to be notified
 * after they change. In new-notice mode, a history row opens a second instance of this screen with
 * "FROM" set to 100.
 */
package com.telvizo.client.ym.view.message.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.Notice;
import com.telvizo.client.beans.param.NoticeInfo;
import com.telvizo.client.beans.param.NoticePostInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.message.adapter.NoticeAdapter;
import com.telvizo.im.activity.NativeTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知界面
 */
public class NoticeActivity extends NativeTitleActivity {
    private LinearLayout ll_history_notice;
    /**
     * Mode from the intent, -1 when the extra is absent.
     */
    private int from;
    private LinearLayout ll_no_data;
    private TextView tv_no_data;
    /**
     * These three lists are handed to the adapter itself and filled in place by onPost, so they
     * must not be replaced by new list objects.
     */
    private List<NoticeInfo> noticeInfoList = new ArrayList<>();
    private List<NoticePostInfo> postDtoList = new ArrayList<>();
    private List<UserInfo> userInfoList = new ArrayList<>();
    private NoticeAdapter adapter;

    public NoticeActivity() {
        super(R.layout.ym_activity_message_notice);
    }

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setTitleBarRightButtonVisibility(View.GONE);
        initView();
        initEvent();
        from = getIntent().getIntExtra("FROM", -1);
        if (from == 100) {
            setActivityTitle("历史通知");
            // The history row is hidden here so that history mode cannot open another history
            // screen.
            ll_history_notice.setVisibility(View.GONE);
            tv_no_data.setText("暂时没有历史通知");
            new GetHistoryNoticeAsyncTask().execute();
        }
        if (from == 200) {
            setActivityTitle("通知");
            tv_no_data.setText("暂时没有新的通知");
            new GetNewNoticeAsyncTask().execute();
        }
        // Created after the task starts but before its result arrives, because onPostExecute runs
        // on the main thread only after onCreate returns.
        adapter = new NoticeAdapter(this, noticeInfoList, userInfoList, postDtoList);
        listView.setAdapter(adapter);
    }

    private void initView() {
        ll_history_notice = (LinearLayout) findViewById(R.id.ll_history_notice);
        listView = (ListView) findViewById(R.id.listview);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
    }

    private void initEvent() {
        ll_history_notice.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the fast-click check is done; a row tap has no further effect.
                if (ClickHelperUtils.isFastClick()) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; fast repeats are then dropped before this
        // screen's own handling.
        super.onClick(v);
        if (ClickHelperUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_history_notice:
                startActivity(new Intent(NoticeActivity.this, NoticeActivity.class).putExtra("FROM", 100));
                break;
        }
    }

    // 网络请求历史通知
    private class GetHistoryNoticeAsyncTask extends AsyncTask<Void, Void, Notice> {

        @Override
        protected Notice doInBackground(Void... params) {
            return RemotingFeedService.getHistoryNotice();
        }

        @Override
        protected void onPostExecute(Notice rpcMessage) {
            super.onPostExecute(rpcMessage);
            onPost(rpcMessage);
        }
    }

    private void onPost(Notice rpcMessage) {
        // Data is shown only when the response has at least one notice; a null response or an
        // empty list shows the no-data panel instead.
        if (rpcMessage != null && rpcMessage.getResult().size() > 0) {
            noticeInfoList.addAll(rpcMessage.getResult());
            if (rpcMessage.getMeta() != null) {
                if (rpcMessage.getMeta().profiles != null && rpcMessage.getMeta().profiles.size() > 0) {
                    userInfoList.addAll(rpcMessage.getMeta().profiles);
                    // Profiles are shown and also written to shared preferences.
                    SharedPreferencesUtil.saveUserInfoList(this, rpcMessage.getMeta().profiles);
                }
                if (rpcMessage.getMeta().posts != null && rpcMessage.getMeta().posts.size() > 0) {
                    postDtoList.addAll(rpcMessage.getMeta().posts);
                }
            }
            // The stored current-user info is appended after the server's profiles, so the
            // adapter's profile list always includes it when notices exist.
            UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
            userInfoList.add(userInfo);
            adapter.notifyDataSetChanged();
            ll_no_data.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
        }
    }

    // 网络请求最新通知
    private class GetNewNoticeAsyncTask extends AsyncTask<Void, Void, Notice> {

        @Override
        protected Notice doInBackground(Void... params) {
            return RemotingFeedService.getNewNotice();
        }

        @Override
        protected void onPostExecute(Notice rpcMessage) {
            super.onPostExecute(rpcMessage);
            onPost(rpcMessage);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

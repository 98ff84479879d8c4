/*
 * The message tab: a session list topped by a header with "new friends" and "notice" entries, each
 * showing an unread badge. While the fragment is resumed, a broadcast receiver listens for two IM
 * actions and calls refresh. refresh reloads the sessions into SessionAdapter through
 * SessionRepository and reads both unread counts from SharedPreferencesUtil. Tapping a session
 * opens ChatActivity. If the peer's profile is not stored locally, it is fetched in the background
 * first and saved for next time.
 */
package com.telvizo.client.ym.view.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.beans.bean.UserInfoObject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingCallback;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.service.RemotingOpenHelper;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.message.activity.NewFriendActivity;
import com.telvizo.client.ym.view.message.activity.NoticeActivity;
import com.telvizo.im.activity.ChatActivity;
import com.telvizo.im.adapter.BaseAdapter;
import com.telvizo.im.app.IMContextProvider;
import com.telvizo.im.db.dao.Session;
import com.telvizo.im.repository.SessionRepository;
import com.telvizo.im.view.SessionItemView;

import java.util.Collections;

/**
 * 消息：顶部“新的朋友”“通知”两个入口（带未读数），下面是聊天会话列表。
 * 未读数由 MainActivity 的广播接收器保存（saveMSGNewFriends / saveMSGNoticeNotify），
 * 这里在显示时和收到 IM 广播时重新读取。
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Passed as the "FROM" extra when opening NoticeActivity from the notice entry.
     */
    private static final int NOTICE_NEW = 200;   // NoticeActivity：最新通知

    private SessionRepository mRepository;
    private SessionAdapter mAdapter;
    private TextView tv_new_friends_count;
    private TextView tv_notice_count;

    /**
     * Both registered actions lead to the same full refresh of sessions and badge counts.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ym_fragment_message, container, false);

        View header = inflater.inflate(R.layout.ym_fragment_message_air_bubbles, null);
        header.findViewById(R.id.IM_MSG_new_friends).setOnClickListener(this);
        header.findViewById(R.id.IM_MSG_notice_notify).setOnClickListener(this);
        tv_new_friends_count = (TextView) header.findViewById(R.id.tv_new_friends_count);
        tv_notice_count = (TextView) header.findViewById(R.id.tv_notice_count);

        // The host activity must implement IMContextProvider, or this cast throws
        // ClassCastException.
        mRepository = new SessionRepository((IMContextProvider) getActivity());
        mAdapter = new SessionAdapter();

        ListView listView = (ListView) view.findViewById(R.id.listview);
        // Passing false for isSelectable keeps the header from acting as a list item. Its two
        // entries handle their own clicks through onClick. The header still takes list position 0.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and removed in onPause, so it only runs while the
        // fragment is visible. The refresh below picks up any changes made while the fragment was
        // paused.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvizo.im.intent.action.system.message");
        filter.addAction("com.telvizo.im.intent.action.message.new");
        getActivity().registerReceiver(mReceiver, filter);
        refresh();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * 重新读取会话列表和两个入口的未读数
     */
    private void refresh() {
        // The repository is handed the adapter. SessionAdapter then reads its count and items back
        // from mRepository.
        mRepository.findTo(mAdapter);
        Context context = YMApplication.getInstance();
        showCount(tv_new_friends_count, SharedPreferencesUtil.getMSGNewFriends(context));
        showCount(tv_notice_count, SharedPreferencesUtil.getMSGNoticeNotify(context));
    }

    private void showCount(TextView view, String unread) {
        // The stored count is a string, and Integer.parseInt throws if it is not a plain integer.
        // For example, "3" shows the badge with "3", while "0" or a negative value hides it.
        int count = Integer.parseInt(unread);
        view.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
        view.setText("" + count);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within ClickHelperUtils' fast-click window are dropped, so one tap cannot
        // open the activity twice.
        if (ClickHelperUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.IM_MSG_new_friends:
                // NewFriendActivity 显示时自己清零新朋友未读数
                startActivity(new Intent(getActivity(), NewFriendActivity.class));
                break;
            case R.id.IM_MSG_notice_notify:
                // The notice count is reset to "0" here, before NoticeActivity opens, so the badge
                // is already gone when the user returns.
                SharedPreferencesUtil.saveMSGNoticeNotify(YMApplication.getInstance(), "0");
                startActivity(new Intent(getActivity(), NoticeActivity.class).putExtra("FROM", NOTICE_NEW));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickHelperUtils.isFastClick()) {
            return;
        }
        // getItemAtPosition on the ListView accounts for the header at position 0, so the position
        // here maps to the right Session without any manual offset.
        final Session session = (Session) parent.getItemAtPosition(position);
        // If a profile is already stored locally, the chat opens at once with no network call.
        UserInfo userInfo = SharedPreferencesUtil.getUserInfoByUserId(YMApplication.getInstance(), session.remote_user_id);
        if (userInfo != null) {
            startChat(session, userInfo);
            return;
        }
        // 本地没有对方资料时先取资料再进入聊天
        new RemotingOpenHelper<UserInfoObject>().open(new RemotingCallback<UserInfoObject>() {
            @Override
            public UserInfoObject onBackground() {
                return RemotingFeedService.getUserProfile_v2(session.remote_user_id);
            }

            @Override
            public void onPostExecute(UserInfoObject result) {
                // Nothing happens if the fetch failed or the fragment has lost its activity while
                // the request was running. Starting an activity then would fail.
                if (result != null && result.getResult() != null && getActivity() != null) {
                    // The fetched profile is saved so that the next tap on this session takes the
                    // local path above.
                    SharedPreferencesUtil.saveUserInfoList(YMApplication.getInstance(), Collections.singletonList(result.getResult()));
                    startChat(session, result.getResult());
                }
            }
        });
    }

    /**
     * ChatActivity receives the session and the peer's profile under these two extra keys.
     */
    private void startChat(Session session, UserInfo userInfo) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("intent_session_from_message_view", session);
        intent.putExtra("intent_user_info", userInfo);
        startActivity(intent);
    }

    /**
     * 会话列表，数据来自 SessionRepository
     */
    private class SessionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRepository.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mRepository.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are cast to SessionItemView, which is safe because this method only
            // creates that type.
            SessionItemView item = convertView == null ? new SessionItemView(getActivity()) : (SessionItemView) convertView;
            item.bindData(mRepository.getItem(position));
            return item;
        }
    }
}

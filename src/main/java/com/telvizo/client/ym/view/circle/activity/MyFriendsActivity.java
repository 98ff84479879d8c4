/*
 * Shows the signed-in user's friends as a paged list that can be pulled in both directions, and
 * decides what tapping a friend does. The first page is requested while the activity is created;
 * pulling down reloads from offset 0 and pulling up appends the next page. Both background tasks
 * share mList, mPageIndex and isFirst, and change them only in onPostExecute, on the main thread.
 * After each non-empty page, goToByType installs a row click handler chosen by the "go_my_friend"
 * extra. That handler opens a profile, opens a one-to-one chat, or opens ChatActivity with text to
 * send.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.CircleSearchObject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.circle.adapter.CircleAdapter;
import com.telvizo.client.ym.view.common.activity.AuthenticatedActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.activity.ChatActivity;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.Session;
import com.telvizo.im.repository.SessionRepository;
import com.telvizo.im.util.IMHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyFriendsActivity extends AuthenticatedActivity {
    private static final int PAGE_SIZE = 10;
    private SessionRepository mRepository;
    PullToRefreshListView mRefreshWidget;
    /**
     * Row offset sent with the next pull-up request; it advances by PAGE_SIZE after each
     * successful reply, so it goes 0, 10, 20, and so on.
     */
    private int mPageIndex = 0;
    /**
     * Copied from the "go_my_friend" extra in initData, or -1 when the extra is absent; goToByType
     * switches on it.
     */
    private int from;
    private CircleAdapter mAdapter;
    private ListView mListView;
    List<UserInfo> mList = new ArrayList<UserInfo>();
    /**
     * Stays true until the first successful reply, so the empty-state panel is shown only when
     * that first reply has no friends.
     */
    private boolean isFirst = true;
    private String default_index = "0";
    private LinearLayout friend_no_data;
    View  iv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The activity is registered before super.onCreate and removed in onDestroy, so the
        // holder's entry matches the activity's lifetime.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_connection_my_friends);
        mRepository = new SessionRepository(this);
        // initView must run first because the later init steps use mRefreshWidget. initData starts
        // the first request before the adapter exists, but onPostExecute is posted to the main
        // thread and cannot run until onCreate returns. By then mListView, mAdapter and from are
        // all set.
        initView();
        initData();
        initRefreshWidget();
        initListView();
        handleRefreshEvent();
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick reports as too quick are dropped, so a double tap cannot open
        // ExpandCircleActivity twice.
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.common_custom_actionbar_back:
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
                case R.id.action_expand_relation:
                    ExpandCircleActivity.showActivity(this);
                    break;
                case R.id.iv_add:
                    ExpandCircleActivity.showActivity(this);
                    break;
            }
        }
    }

    @Override
    public void onError(int taskCode, int code, String msg) {

    }


    public static void showActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyFriendsActivity.class));
    }

    public static void showActivity(Activity activity, int type) {
        // Stores type under the key that initData reads into from; the overload without it leaves
        // from at -1, and then no row click handler is set.
        activity.startActivity(new Intent(activity, MyFriendsActivity.class).putExtra("go_my_friend", type));
    }

    private void initRefreshWidget() {
        // BOTH enables pull-down, which is routed to getFirst, and pull-up, which is routed to
        // getData, in handleRefreshEvent.
        mRefreshWidget.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initListView() {
        mListView = mRefreshWidget.getRefreshableView();
        mAdapter = new CircleAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mList.clear();
        getData();
        Intent intent = getIntent();
        if (intent != null) {
            // Read after getData has queued its task, which is fine because the reply is handled
            // only after onCreate returns.
            from = intent.getIntExtra("go_my_friend", -1);

        }
    }

    private void initView() {

        mRefreshWidget = (PullToRefreshListView) findViewById(R.id.listview);
        iv_add = findViewById(R.id.iv_add);
        iv_add.setVisibility(View.VISIBLE);
        friend_no_data = (LinearLayout) findViewById(R.id.friend_no_data);
    }

    private void handleRefreshEvent() {
        mRefreshWidget
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getFirst();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getData();
                    }
                });
    }

    private void getData() {
        // Each call starts a new task, and that task reads mPageIndex in the background when it
        // runs.
        new getCircleFriend().execute();
    }

    private void getFirst() {
        new getFirstCircleFriend().execute();
    }

    private class getFirstCircleFriend extends
            AsyncTask<Void, Void, CircleSearchObject> {

        @Override
        protected CircleSearchObject doInBackground(Void... params) {
            // The offset is always default_index ("0") and the count is PAGE_SIZE, so a pull-down
            // fetches only the first ten friends again.
            return RemotingFeedService.getCircleSearch(String.valueOf(Constants.FRIEND),default_index, String.valueOf(PAGE_SIZE),false,null,null,null,null,null,null,null,null,null);
        }

        @Override
        protected void onPostExecute(CircleSearchObject result) {
            super.onPostExecute(result);
            // The refresh indicator is stopped before the reply is checked, so it also stops when
            // the result is null or not successful.
            mRefreshWidget.onRefreshComplete();
            // The list is cleared only once a successful reply arrives, so old rows stay on
            // screen while loading and after a failed reload.
            if (result != null) {
                if (result.isSuccess()) {
                    mList.clear();
                    // After a reload the offset is set to one page: 0 + 10 = 10, so the next
                    // pull-up asks for rows starting at 10.
                    mPageIndex = 0;
                    mPageIndex = mPageIndex + PAGE_SIZE;
                    List<UserInfo> friendList = result.getResult();
                    if (friendList == null || friendList.size() == 0) {
                        if (isFirst) {
                            // This path hides mListView, while the pull-up path hides the whole
                            // mRefreshWidget; either way the no-data panel takes its place.
                            mListView.setVisibility(View.GONE);
                            friend_no_data.setVisibility(View.VISIBLE);
                            isFirst = false;
                        } else {
                            mAdapter.notifyList(mList);
                        }
                    } else {
                        for (UserInfo userInfo : friendList) {
                            mList.add(userInfo);
                        }
                        isFirst = false;
                        mAdapter.notifyList(mList);
                        // Saves the whole accumulated list, not only this page, each time rows
                        // arrive.
                        SharedPreferencesUtil.saveFriends(YMApplication.getInstance(), mList);
                        goToByType(mListView, mList);
                    }

                }
            }

        }
    }

    private class getCircleFriend extends
            AsyncTask<Void, Void, CircleSearchObject> {

        @Override
        protected CircleSearchObject doInBackground(Void... params) {
            // Uses the current offset, e.g. "0" on the first load, then "10" on the first pull-up
            // after it.
            return RemotingFeedService.getCircleSearch(String.valueOf(Constants.FRIEND),String.valueOf(mPageIndex), String.valueOf(PAGE_SIZE),false,null,null,null,null,null,null,null,null,null);
        }

        @Override
        protected void onPostExecute(CircleSearchObject result) {
            super.onPostExecute(result);
            mRefreshWidget.onRefreshComplete();
            if (result != null) {
                if (result.isSuccess()) {
                    // The offset moves by PAGE_SIZE only after a successful reply, empty or not.
                    mPageIndex = mPageIndex + PAGE_SIZE;
                    List<UserInfo> friendList = result.getResult();
                    // An empty page after friends are already shown only refreshes the adapter
                    // with the existing rows. Since the offset has already moved, the next pull-up
                    // asks for the page after this one.
                    if (null == friendList || friendList.size() == 0) {
                        if (isFirst) {
                            mRefreshWidget.setVisibility(View.GONE);
                            friend_no_data.setVisibility(View.VISIBLE);
                            isFirst = false;
                        } else {
                            mAdapter.notifyList(mList);
                        }
                        return;
                    }

                    for (UserInfo friend : friendList) {
                        mList.add(friend);
                    }
                    isFirst = false;
                    mAdapter.notifyList(mList);
                    SharedPreferencesUtil.saveFriends(YMApplication.getInstance(), mList);
                    // mList itself is passed, so the click handler reads rows added by later pages
                    // through the same reference.
                    goToByType(mListView,mList);
                }
            }
        }
    }

    /**
     * Each call replaces the list's item click listener. When from is not 5555, 6666 or 7777, no
     * listener is set and taps do nothing.
     */
    private void goToByType(ListView mListView,final List<UserInfo> friendList) {
        switch (from) {
            case 5555://用户个人资料
                // Opens PersonalInformationActivity with the tapped friend's UserInfo as a
                // Serializable and its is_friend flag, marked as coming from "other_person".
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                                            int position, long id) {
                        if (!ClickHelperUtils.isFastClick(1500)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("FROM",
                                    "other_person");
                            bundle.putSerializable("other_person_info",
                                    (Serializable) friendList.get(position - 1));
                            bundle.putBoolean("is_friend",
                                    friendList.get(position - 1).is_friend());
                            Intent intent = new Intent(MyFriendsActivity.this,
                                    PersonalInformationActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
                break;
            case 6666://进入点对点聊天
                // Opens a one-to-one chat, but only while the IM connection reports online;
                // otherwise it shows a toast and returns without building anything.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                                            int position, long id) {
                        if (!ClickHelperUtils.isFastClick(1500)) {

                            if (!getIMContext().isOnline()) {
                                showToast("聊天服务连接异常，请稍候再试");
                                return;
                            }
                            /**模拟一个session
                             * 构建点对点session
                             */
                            Session session = new Session();
                            UserInfo userInfo = friendList.get(position - 1);
                            session.remote_user_id = userInfo.getId() + "";
                            // Type 2 is used for the session here and as the message's
                            // session_type in the 7777 branch. The friend's chat id is used as
                            // both the session id and the remote chat id.
                            session.type = 2;
                            session.unread_count = 0;
                            session.remote_chat_id = userInfo.getChat_id();
                            session.session_id = userInfo.getChat_id();
                            LogUtil.i("MYF", "MY :session.remote_user_id" + session.remote_user_id);
                            session.remote_chat_id = userInfo.getChat_id();

                            /**模拟一个message
                             * 构建点对点session
                             */
                            Message msg = new Message();
                            // The sender ids come from the user info stored in shared preferences.
                            // A message_id of -1 marks this as a placeholder last message built
                            // only to seed the session, not a sent one.
                            UserInfo User = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
                            msg.from_user_id = User.getId() + "";
                            msg.to_user_id = userInfo.getId() + "";
                            msg.from_chat_id = User.getChat_id();
                            msg.to_chat_id = userInfo.getChat_id();
                            msg.message_id = -1L;
                            msg.remote_to_id = userInfo.getChat_id();
                            session.last_msg = msg;
                            // IMHelper receives the prepared session and the friend, and it opens
                            // the chat screen.
                            IMHelper.showChatActivity(MyFriendsActivity.this, session, userInfo);
                        }
                    }
                });
                break;
            case 7777://直接跳聊天界面（并带有欲发消息）
                // Same session setup as the 6666 branch, plus an update time and a filled-in
                // placeholder message: text/plain, empty content, status 0 and a creation time of
                // now.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                                            int position, long id) {
                        if (!ClickHelperUtils.isFastClick(1500)) {

                            if (!getIMContext().isOnline()) {
                                showToast("聊天服务连接异常，请稍候再试");
                                return;
                            }
                            /**模拟一个session
                             * 构建点对点session
                             */
                            Session session = new Session();
                            UserInfo userInfo = friendList.get(position - 1);
                            session.remote_user_id = userInfo.getId() + "";
                            session.type = 2;
                            session.unread_count = 0;
                            session.remote_chat_id = userInfo.getChat_id();
                            session.session_id = userInfo.getChat_id();
                            session.update_time = System.currentTimeMillis();
                            LogUtil.i("MYF", "MY :session.remote_user_id" + session.remote_user_id);
                            session.remote_chat_id = userInfo.getChat_id();

                            /**模拟一个message
                             * 构建点对点session
                             */
                            Message msg = new Message();
                            UserInfo User = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
                            msg.from_user_id = User.getId() + "";
                            msg.to_user_id = userInfo.getId() + "";
                            msg.from_chat_id = User.getChat_id();
                            msg.to_chat_id = userInfo.getChat_id();
                            msg.message_id = -1L;
                            msg.remote_to_id = userInfo.getChat_id();
                            msg.session_id = userInfo.getChat_id();
                            msg.mine_type = "text/plain";
                            msg.content = "";
                            msg.create_time = System.currentTimeMillis();
                            msg.status = 0;
                            msg.session_type = 2;
                            session.last_msg = msg;
                            // Forwards the "ChatMsgText" extra that started this activity, which
                            // may be null, to ChatActivity unchanged, together with the session
                            // and the friend's UserInfo.
                            String ChatMsgText = getIntent().getStringExtra("ChatMsgText");
                            Intent intent = new Intent(MyFriendsActivity.this, ChatActivity.class);
                            intent.putExtra("intent_session_from_message_view", session);
                            intent.putExtra("intent_user_info", userInfo);
                            intent.putExtra("ChatMsgText", ChatMsgText);
                            // ChatActivity is started directly rather than through IMHelper, so
                            // the extra text travels in the Intent.
                            startActivity(intent);
                        }
                    }
                });
                break;
        }
    }


}

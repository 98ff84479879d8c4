/*
 * Shows the friends shared with the user whose id arrives in the "user_id" extra, loaded in pages
 * of ten from RemotingFeedService and shown through CommonFriendsAdapter. onCreate binds the
 * views, attaches the adapter to userInfoList, fetches the first page and then installs the pull
 * listeners. Pull-down replaces the list with the first page, and pull-up appends the page at
 * mPageIndex, which holds the offset of the next page to request. Tapping a row opens
 * PersonalInformationActivity for that user. Both fetches run on AsyncTask and change the list and
 * offset only in onPostExecute, on the main thread.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.CircleSearchObject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.circle.adapter.CommonFriendsAdapter;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.activity.NativeTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 共同好友界面
 *
 */
public class CommonFriendsActivity extends NativeTitleActivity {

    private FrameLayout fl_common_header_search;
    private View action_expand_relation;
    private ImageButton action_map;
    private PullToRefreshListView common_friends_refresh_listview;
    private ListView listView;
    private CommonFriendsAdapter mAdapter;
    private RelativeLayout rl_top;
    private long id;
    /**
     * Backing list for CommonFriendsAdapter; it is only changed in place, never reassigned, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<UserInfo> userInfoList = new ArrayList<>();
    private int mPageSize = 10;
    /**
     * Offset for the next pull-up request; it starts at mPageSize because the first load already
     * covers offsets 0 to 9, and after one successful pull-up it becomes 20.
     */
    private int mPageIndex = mPageSize;

    public CommonFriendsActivity() {
        super(R.layout.ym_activity_connection_my_friends);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered with ActivityHolder here and removed again in onDestroy.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.common_friend);
        setTitleBarRightButtonVisibility(View.GONE);
        // initView must run before initData, which attaches the adapter to the listView that
        // initView looks up.
        initView();
        initData();
        getCommonFriends();
        initEvent();
    }

    private void initEvent() {
        // Pull-down reloads the first page, pull-up appends the next one.
        common_friends_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        common_friends_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCommonFriends();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreCommonFriends();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(userInfoList != null && userInfoList.size() >= 0){
                    // Row positions are shifted down by one before indexing userInfoList, so
                    // tapping position 1 opens the first common friend.
                    UserInfo userInfo = userInfoList.get(position -1);
                    Intent intent = new Intent(CommonFriendsActivity.this, PersonalInformationActivity.class);
                    intent.putExtra("FROM", "other_person");
                    intent.putExtra("other_person_info", userInfo);
                    intent.putExtra("is_friend", userInfo.is_friend());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // Falls back to -1 when the caller gives no "user_id", and that value is still sent to the
        // service.
        id = getIntent().getLongExtra("user_id",-1);
        mAdapter = new CommonFriendsAdapter(this, userInfoList);
        listView.setAdapter(mAdapter);
    }

    private void initView() {
        fl_common_header_search = (FrameLayout) findViewById(R.id.fl_common_header_search);
        action_expand_relation = findViewById(R.id.action_expand_relation);
        action_map = (ImageButton) findViewById(R.id.action_map);
        common_friends_refresh_listview = (PullToRefreshListView) findViewById(R.id.listview);
        listView = common_friends_refresh_listview.getRefreshableView();
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // The layout carries a search header, a relation button, a map button and a top bar, and
        // this screen hides all four.
        fl_common_header_search.setVisibility(View.GONE);
        action_expand_relation.setVisibility(View.GONE);
        action_map.setVisibility(View.GONE);
        rl_top.setVisibility(View.GONE);
    }

    private void getCommonFriends(){
        new AsyncTask<Void,Void,CircleSearchObject>(){
            @Override
            protected CircleSearchObject doInBackground(Void... voids) {
                // Always requests offset 0, so a pull-down drops any pages appended earlier.
                return RemotingFeedService.getCommonFriends(id, 0, mPageSize);
            }

            @Override
            protected void onPostExecute(CircleSearchObject rpcMessage) {
                super.onPostExecute(rpcMessage);
                // Called before the null check so the refresh indicator stops even when the
                // request returns nothing.
                common_friends_refresh_listview.onRefreshComplete();
                // On a null result the list and the next-page offset stay as they were.
                if (rpcMessage != null) {
                    userInfoList.clear();
                    userInfoList.addAll(rpcMessage.getResult());
                    mAdapter.notifyDataSetChanged();
                    // After the first page reloads, the next pull-up starts again from offset 10.
                    mPageIndex = mPageSize;
                }
            }
        }.execute();
    }

    private void getMoreCommonFriends(){
        new AsyncTask<Void,Void,CircleSearchObject>(){
            @Override
            protected CircleSearchObject doInBackground(Void... voids) {
                // Reads mPageIndex when the request runs, e.g. after the first load it asks for
                // offset 10 with count 10.
                return RemotingFeedService.getCommonFriends(id, mPageIndex, mPageSize);
            }

            @Override
            protected void onPostExecute(CircleSearchObject rpcMessage) {
                super.onPostExecute(rpcMessage);
                common_friends_refresh_listview.onRefreshComplete();
                if (rpcMessage != null) {
                    userInfoList.addAll(rpcMessage.getResult());
                    mAdapter.notifyDataSetChanged();
                    // Advances only on success, e.g. from 10 to 20, so a failed pull-up asks for
                    // the same offset again.
                    mPageIndex = mPageIndex + mPageSize;
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, the reverse of the order used in onCreate.
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickHelperUtils.isFastClick reports as coming too soon are dropped.
        if(ClickHelperUtils.isFastClick()){
            return ;
        }
        switch (v.getId()){
            case R.id.action_expand_relation:
                ExpandCircleActivity.showActivity(this);
                break;
        }
    }
}

/*
 * Shows a pull-to-refresh list of "people you may know" loaded from RemotingFeedService one page
 * at a time. Pulling down replaces mList with the first page, and pulling up appends the next
 * page. mPageIndex tracks the start of the next page. A long press asks for confirmation and then
 * ignores that person on the server. Tapping add opens AddFriendsActivity and drops the row when
 * it returns RESULT_OK. mList is shared with the adapter, so each change is followed by
 * notifyDataSetChanged.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.MayKnowPeopleList;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.circle.adapter.MayKonwListAdapter;
import com.telvizo.client.ym.view.circle.adapter.MayKonwListAdapter.LongClickListener;
import com.telvizo.im.activity.NativeTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 可能认识
*/
public class MayKnowActivity extends NativeTitleActivity {

    private PullToRefreshListView fr_event_list_pull_to_refresh;
    private ListView listview;
    private LinearLayout ll_no_data;
    private int mPageSize = 10;
    /**
     * Starts at one page, because the first load always requests from 0. After it, a pull-up
     * requests from 10 and then moves to 20.
     */
    private int mPageIndex = mPageSize;
    private List<UserInfo> mList = new ArrayList<UserInfo>();
    private MayKonwListAdapter mAdapter;

    private static final int ADD_FRIEND = 111;

    private Dialog ignoreDialog;

    /**
     * These hold the list index of the pending ignore or add. The ignore index is read when the
     * task is created; the add index is read when the result returns.
     */
    private int ignorePosition;
    /**
     * Only one add can be pending, since a new tap overwrites this index.
     */
    private int addPosition;


    public MayKnowActivity() {
        super(R.layout.ym_circle_activity_may_know_people);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);

        setTitleBarRightButtonVisibility(View.GONE);
        setActivityTitle(R.string.relation_may_know);
        setTitleBarRightDrawable(R.drawable.ic_launcher);

        initView();
        // The adapter wraps mList itself, so later edits to mList show up after
        // notifyDataSetChanged.
        mAdapter = new MayKonwListAdapter(this, mList);
        listview.setAdapter(mAdapter);
        mAdapter.setLongClickListener(new LongClickListener() {
            @Override
            public void longClikc(int position) {
                ignorePosition = position;
                showIgnoreDialog();
            }

            @Override
            public void addBtnClick(int position, UserInfo mUserInfo) {
                addPosition = position;
                Intent mIntent = new Intent(MayKnowActivity.this, AddFriendsActivity.class);
                mIntent.putExtra("USER_INFO", mUserInfo);
                startActivityForResult(mIntent, ADD_FRIEND);
            }

        });
        // Loads the first page as soon as the screen is created.
        new getMayKnowPeopleAsyncTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the add request removes the remembered row. Cancelling leaves
        // the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADD_FRIEND) {
                mList.remove(addPosition);
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        fr_event_list_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.fr_event_list_pull_to_refresh);
        listview = fr_event_list_pull_to_refresh.getRefreshableView();
        ll_no_data = (LinearLayout) findViewById(R.id.no_data);

        // BOTH enables pull-down refresh and pull-up paging.
        fr_event_list_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        fr_event_list_pull_to_refresh.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new getMayKnowPeopleAsyncTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new getMoreMayKnowPeopleAsyncTask().execute();
            }
        });

    }


    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Repeated rapid clicks are dropped, and the back button closes the screen with
        // RESULT_CANCELED.
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.common_custom_actionbar_back:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }

        }
    }

    private void showIgnoreDialog() {
        ignoreDialog = ViewUtil.showContentDialog(MayKnowActivity.this,
                getString(R.string.cancel), "忽略",
                "是否忽略该人", new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ClickHelperUtils.isFastClick()) {
                            // The task copies mList.get(ignorePosition) when it is constructed
                            // here, before the dialog closes.
                            new IgonreFriendAsyncTask().execute();
                            ignoreDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 获取所有我可能认识的人
    */
    private class getMayKnowPeopleAsyncTask extends AsyncTask<Void, Void, MayKnowPeopleList> {

        @Override
        protected MayKnowPeopleList doInBackground(Void... params) {
            // Always requests from 0, which is what makes this a full refresh.
            return RemotingFeedService.getMayKnowPeople(0, mPageSize);
        }

        @Override
        protected void onPostExecute(MayKnowPeopleList rpcMessage) {
            super.onPostExecute(rpcMessage);
            // Ends the pull animation whatever the result, including null.
            fr_event_list_pull_to_refresh.onRefreshComplete();
            if (rpcMessage != null) {
                if (rpcMessage.getResult() != null && rpcMessage.getResult().size() > 0) {
                    // Each non-empty page is also saved through SharedPreferencesUtil.
                    SharedPreferencesUtil.saveUserInfoList(MayKnowActivity.this, rpcMessage.getResult());
                }
                // A null or empty result shows the no-data view.
                if (rpcMessage.getResult() == null || rpcMessage.getResult() != null && rpcMessage.getResult().size() < 1) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
                // The old rows are cleared only when a response arrives, so a failed refresh keeps
                // what was shown before.
                mList.clear();
                if (rpcMessage.getResult() != null) {
                    mList.addAll(rpcMessage.getResult());
                }
                mAdapter.notifyDataSetChanged();
                // Resets paging so the next pull-up continues right after this first page.
                mPageIndex = mPageSize;
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取更多我可能认识的人
    */
    private class getMoreMayKnowPeopleAsyncTask extends AsyncTask<Void, Void, MayKnowPeopleList> {

        @Override
        protected MayKnowPeopleList doInBackground(Void... params) {
            // Requests the page starting at mPageIndex. The index moves on only in onPostExecute,
            // after the response arrives.
            return RemotingFeedService.getMayKnowPeople(mPageIndex, mPageSize);
        }

        @Override
        protected void onPostExecute(MayKnowPeopleList rpcMessage) {
            super.onPostExecute(rpcMessage);
            fr_event_list_pull_to_refresh.onRefreshComplete();
            if (rpcMessage != null) {
                if (rpcMessage.getResult() != null && rpcMessage.getResult().size() > 0) {
                    SharedPreferencesUtil.saveUserInfoList(MayKnowActivity.this, rpcMessage.getResult());
                }
                if (rpcMessage.getResult() == null || rpcMessage.getResult() != null && rpcMessage.getResult().size() < 1) {
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                if (rpcMessage.getResult() != null) {
                    mList.addAll(rpcMessage.getResult());
                }
                mAdapter.notifyDataSetChanged();
                // Advances one page each time a response arrives.
                mPageIndex += mPageSize;
            }
        }
    }

    private class IgonreFriendAsyncTask extends AsyncTask<Void, Void, RPCMessage> {

        // The row at ignorePosition, taken on the UI thread when the task is created.
        private final UserInfo ignoreUser = mList.get(ignorePosition);

        @Override
        protected RPCMessage doInBackground(Void... params) {
            return RemotingFeedService.ignoreFriend(ignoreUser.getId());
        }

        @Override
        protected void onPostExecute(RPCMessage rpcMessage) {
            super.onPostExecute(rpcMessage);
            if (rpcMessage != null) {
                if (rpcMessage.isSuccess()) {
                    showToast("忽略成功");
                    // Removes by object, not by index, so the right row goes even if positions
                    // shifted while the call ran.
                    mList.remove(ignoreUser);
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    }


}

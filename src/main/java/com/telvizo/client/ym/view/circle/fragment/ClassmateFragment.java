/*
 * Lists the user's schoolmates for the organization in AlumnusActivity.organization, PAGE_SIZE
 * users per page, in a pull-to-refresh list. onCreateView looks up the views, starts the
 * first-page task, enables both pull directions and attaches the refresh listener. Pull down
 * reruns the first-page request and replaces mList; pull up requests the next offset held in
 * mPageIndex and appends to mList. After either reply the whole mList goes to a fresh
 * CircleAdapter, and tapping a row opens that person's profile.
 */
package com.telvizo.client.ym.view.circle.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.beans.bean.CircleSearchObject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.ym.view.circle.activity.AlumnusActivity;
import com.telvizo.client.ym.view.circle.adapter.CircleAdapter;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 校友
 */
public class ClassmateFragment extends BaseFragment implements View.OnClickListener {

    private String organization;
    private LinearLayout classmate_no_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ym_fragment_circle_classmate,
                container, false);

        // initView must run first: it sets mRefreshWidget, which every later step uses, and reads
        // organization before any request is sent.
        initView(view);

        // The task's onPostExecute runs on the main thread after onCreateView returns, so
        // listView, set by initListView below, is ready when the reply is shown.
        getFirstData();
        initRefreshWidget();

        initListView();
        handleRefreshEvent();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
    }

    // 数据处理
    private void setAdapterAndGo(ListView listView, List<UserInfo> userinfo) {

        CircleAdapter mCircleAdapter = new CircleAdapter(getActivity());
        listView.setAdapter(mCircleAdapter);
        mCircleAdapter.notifyList(userinfo);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Drops taps that ClickHelperUtils reports as too quick, so a double tap opens one
                // profile.
                if (ClickHelperUtils.isFastClick()) {
                    return;
                }
                Bundle fromBundle = new Bundle();
                fromBundle.putString("FROM", "other_person");
                // Row positions are shifted by headerOffset (1), so tapping position 1 opens
                // userinfo index 0.
                fromBundle.putSerializable("other_person_info",
                        (Serializable) userinfo.get(position - headerOffset));
                // is_friend is taken from the row itself, unlike CircleFragment's suggestion list,
                // which fixes it to false.
                fromBundle.putBoolean("is_friend", userinfo.get(position
                        - headerOffset).is_friend());
                Intent intent = new Intent(getActivity(),
                        PersonalInformationActivity.class);
                intent.putExtras(fromBundle);
                startActivity(intent);
            }
        });
    }

    private class GetColleagueTask extends
            AsyncTask<Void, Void, CircleSearchObject> {

        @Override
        protected CircleSearchObject doInBackground(Void... params) {
            // Requests the first page: offset default_index "0", PAGE_SIZE rows, filtered by the
            // schoolmate relation and organization.
            return RemotingFeedService.getCircleSearch(
                    String.valueOf(Constants.SCHOOL_MATE), default_index,
                    String.valueOf(PAGE_SIZE), false, null, null, null,
                    organization, null, null, null, null, null);

        }

        @Override
        protected void onPostExecute(CircleSearchObject circleSearchObject) {
            super.onPostExecute(circleSearchObject);
            // The pull indicator is stopped before the reply is checked, so a null or failed reply
            // still ends it and leaves mList and the list unchanged.
            mRefreshWidget.onRefreshComplete();
            if (null != circleSearchObject && circleSearchObject.isSuccess()) {
                mList.clear();
                // Resets the offset to PAGE_SIZE after a first page, so the next pull up asks from
                // 10 however many pages were loaded before.
                mPageIndex = 0;
                mPageIndex += PAGE_SIZE;
                List<UserInfo> listinfoitem = circleSearchObject.getResult();
                if (listinfoitem != null) {
                    for (UserInfo item : listinfoitem) {
                        mList.add(item);
                    }
                    setAdapterAndGo(listView, mList);
                } else {
                    // A null result list hides the whole refresh widget and shows the empty view
                    // in its place.
                    mRefreshWidget.setVisibility(View.GONE);
                    classmate_no_data.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private void getFirstData() {
        GetColleagueTask colleagueTask = new GetColleagueTask();
        colleagueTask.execute();
    }

    private void getMoreData() {
        GetMoreColleagueTask getMoreColleagueTask = new GetMoreColleagueTask();
        getMoreColleagueTask.execute();
    }

    private class GetMoreColleagueTask extends
            AsyncTask<Void, Void, CircleSearchObject> {

        @Override
        protected CircleSearchObject doInBackground(Void... params) {
            // mPageIndex is sent as the offset: 10 after the first page, then 20 after one more
            // successful page.
            return RemotingFeedService.getCircleSearch(
                    String.valueOf(Constants.SCHOOL_MATE),
                    String.valueOf(mPageIndex),
                    String.valueOf(PAGE_SIZE), false, null, null, null,
                    organization, null, null, null, null, null);
        }

        @Override
        protected void onPostExecute(CircleSearchObject infoitem) {
            super.onPostExecute(infoitem);
            // Each successful load-more reply advances the offset by PAGE_SIZE and appends its rows
            // to mList, keeping the earlier pages.
            mRefreshWidget.onRefreshComplete();
            if (null != infoitem && infoitem.isSuccess()) {
                mPageIndex += PAGE_SIZE;
                List<UserInfo> listinfoitem = infoitem.getResult();
                if (listinfoitem != null) {
                    for (UserInfo item : listinfoitem) {
                        mList.add(item);
                    }
                    setAdapterAndGo(listView, mList);
                } else if (mList.isEmpty()) {
                    mRefreshWidget.setVisibility(View.GONE);
                    classmate_no_data.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    PullToRefreshListView mRefreshWidget;
    private ListView listView;
    /**
     * Offset of the next page to request; it grows by PAGE_SIZE on each successful reply, even
     * when that reply has fewer rows.
     */
    private int mPageIndex = 0;
    private static final int PAGE_SIZE = 10;
    List<UserInfo> mList = new ArrayList<UserInfo>();

    private void initRefreshWidget() {
        // BOTH enables pull down (reload) and pull up (next page); handleRefreshEvent routes each
        // one to its task.
        mRefreshWidget.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initListView() {
        listView = mRefreshWidget.getRefreshableView();
    }

    private int headerOffset = 1;
    private String default_index = "0";

    private void initView(View view) {
        classmate_no_data = (LinearLayout) view
                .findViewById(R.id.classmate_no_data);
        // organization is copied from the static field once, when the view is built, so later
        // changes there do not reach this fragment until it is recreated.
        organization = AlumnusActivity.organization;
        mRefreshWidget = (PullToRefreshListView) view
                .findViewById(R.id.listview);
    }

    private void handleRefreshEvent() {
        mRefreshWidget.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFirstData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreData();
            }
        });

    }
}

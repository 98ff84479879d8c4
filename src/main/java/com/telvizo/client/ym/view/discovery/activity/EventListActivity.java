/*
 * Shows a pull-to-refresh list of events for the user's zone and opens a detail screen when one is
 * tapped. A full reload runs at creation and on pull-down. GetFirstEventListAsyncTask fetches the
 * first mPageSize items, replaces the contents of eventInfos and resets mPageIndex. Pull-up runs
 * GetLoadEventListAsyncTask, which requests from mPageIndex, appends the results and advances
 * mPageIndex. Both tasks change the list the adapter holds and then call notifyDataSetChanged from
 * onPostExecute.
 */
package com.telvizo.client.ym.view.discovery.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.EventList;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.discovery.adapter.EventListViewAdapter;
import com.telvizo.client.ym.view.home.activity.WebEventActivity;
import com.telvizo.im.activity.NativeTitleActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventListActivity extends NativeTitleActivity {
private ListView event_listview;
/**
 * The adapter holds this same list object, so the tasks change it in place instead of replacing
 * it, and the adapter always sees the current items.
 */
private List<EventInfo> eventInfos = new ArrayList<EventInfo>();
private EventListViewAdapter adapter;
private PullToRefreshListView pullToRefreshListView;

private int mPageSize = 10;
/**
 * This is the value sent for the next pull-up request. It starts at mPageSize because the first
 * load already requested 0 with mPageSize items, so with a size of 10 the requests go 0, then 10,
 * 20, 30.
 */
private int mPageIndex = mPageSize;
	public EventListActivity() {
		super(R.layout.ym_activity_discovery_event_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.telvizo_event);
		setTitleBarRightButtonVisibility(View.GONE);
		init();
		// The zone is looked up again for every request, here and in both pull handlers, so a
		// changed zone in the stored user info takes effect on the next pull.
		new GetFirstEventListAsyncTask().execute(Integer.valueOf(SharedPreferencesUtil.getUserInfo(EventListActivity.this).getZone()));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void init(){
		initView();
		// This must run after initView, which assigns event_listview.
		adapter = new EventListViewAdapter(this, eventInfos);
		event_listview.setAdapter(adapter);
		
		// BOTH turns on pull-down, which reloads from the start, and pull-up, which loads the next
		// page. The listener below routes each direction to its task.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetFirstEventListAsyncTask().execute(Integer.valueOf(SharedPreferencesUtil.getUserInfo(EventListActivity.this).getZone()));
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetLoadEventListAsyncTask().execute(Integer.valueOf(SharedPreferencesUtil.getUserInfo(EventListActivity.this).getZone()));
			}
		});
	}
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fr_event_list_pull_to_refresh);
		event_listview = pullToRefreshListView.getRefreshableView();

		event_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!ClickHelperUtils.isFastClick()){
					// the pull-to-refresh header occupies the first list position
					position = position-1;
				// Event types other than 1 and 11 match neither branch, so tapping them does
				// nothing.
				int eventType = eventInfos.get(position).event_type;
				if (eventType == 1) {
					Intent intent =new Intent(EventListActivity.this, EventActivity.class);
					intent.putExtra("evnet_info", (Serializable)eventInfos.get(position));
					startActivity(intent);
				} 
				if (eventType == 11) {
					Intent intent = new Intent(EventListActivity.this,WebEventActivity.class);
					intent.putExtra("FROM", 39);
					EventInfo eventInfo = eventInfos.get(position);
					// The dash-to-dot replacement is written back into the shared EventInfo. It
					// stays in the list and is applied again on every later tap of the same item.
					eventInfo.url = eventInfo.url.replace("-", ".");
					// Unlike type 1, the web screen receives the whole list together with the
					// tapped position instead of a single item.
					intent.putExtra("evnet_info", (Serializable)eventInfos);
					intent.putExtra("position", position);
					startActivity(intent);
				} 
					
				}
				
			}
		});
	}

	private class GetLoadEventListAsyncTask extends
			AsyncTask<Integer, Void, EventList> {

		@Override
		protected EventList doInBackground(Integer... params) {
			return RemotingFeedService.GetEventList(params[0], mPageIndex, mPageSize);
		}

		@Override
		protected void onPostExecute(EventList rpcMessage) {
			super.onPostExecute(rpcMessage);

			// The pull animation ends whether or not the request returned data.
			pullToRefreshListView.onRefreshComplete();
			if (rpcMessage != null) {
				// The index advances only on a non-null reply, so after a failed request the next
				// pull-up asks for the same range again.
				mPageIndex = mPageIndex+ mPageSize;
				eventInfos.addAll(rpcMessage.result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	
	private class GetFirstEventListAsyncTask extends
			AsyncTask<Integer, Void, EventList> {

		@Override
		protected EventList doInBackground(Integer... params) {
			return RemotingFeedService.GetEventList(params[0],  0,
					mPageSize);
		}

		@Override
		protected void onPostExecute(EventList  rpcMessage) {
			super.onPostExecute(rpcMessage);
			pullToRefreshListView.onRefreshComplete();
			if (rpcMessage != null) {
				for (int i = 0; i < rpcMessage.getResult().size(); i++) {}
				// Clearing and then adding keeps the list object that the adapter holds.
				eventInfos.clear();
				eventInfos.addAll(rpcMessage.result);
				adapter.notifyDataSetChanged();
				// Paging is reset so the next pull-up continues right after this fresh first page.
				mPageIndex = mPageSize;

			}
		}
	}
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

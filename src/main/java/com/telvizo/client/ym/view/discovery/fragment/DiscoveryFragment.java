/*
 * Shows a discovery screen: a list of discovery rows, a header holding a preview list of events
 * with a "look more" link, and a footer view. Each time the fragment resumes, a background task
 * fetches discovery data. When the response holds non-empty lists, the task refills rows and
 * eventResults in place and notifies their adapters. A row tap opens WebActivity with the tapped
 * DiscoveryInfo, an event tap opens EventActivity or WebActivity depending on its event_type, and
 * the link opens EventListActivity.
 */
package com.telvizo.client.ym.view.discovery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.beans.bean.DiscoveryInfo;
import com.telvizo.client.beans.bean.EventList;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.libs.MListView;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.view.common.activity.WebViewActivity;
import com.telvizo.client.ym.view.discovery.activity.EventActivity;
import com.telvizo.client.ym.view.discovery.activity.EventListActivity;
import com.telvizo.client.ym.view.discovery.activity.WebActivity;
import com.telvizo.client.ym.view.discovery.adapter.EventListViewAdapter;
import com.telvizo.client.ym.view.discovery.adapter.FragmentRowAdapter;
import com.telvizo.client.ym.view.my.activity.MyIntegralActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView look_more;
	private MListView event_listview;

	private EventListViewAdapter adapter;
	/**
	 * Backing list owned by adapter; it is only cleared and refilled, never reassigned, so the
	 * adapter keeps seeing the current data.
	 */
	private List<EventInfo> eventResults = new ArrayList<EventInfo>();

	/**
	 * Backing list for rowAdapter; rows index i shows at list position i + 1 because the header
	 * takes position 0.
	 */
	private List<DiscoveryInfo> rows = new ArrayList<DiscoveryInfo>();
	private FragmentRowAdapter rowAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(
				R.layout.ym_activity_layout_main_fragment_common, null);

		onInflateView(root, container, savedInstanceState);

		return root;
	}

	/**
	 * Adds the header and footer before setAdapter, the order older Android ListView versions
	 * require for header and footer views.
	 */
	protected void onInflateView(View root, ViewGroup container,
			Bundle savedInstanceState) {

		Context context = getActivity();
		View header = onInflateHeaderView(context, savedInstanceState);
		View actionHolder = View.inflate(context,
				R.layout.ym_activity_layout_action_holder, null);

		ListView listView = (ListView) root.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		// Passing false makes the header not selectable, so taps on it raise no item click and the
		// row handler below never sees position 0.
		listView.addHeaderView(header, null, false);
		listView.addFooterView(actionHolder, null, false);

		rowAdapter = new FragmentRowAdapter(context, rows);
		listView.setAdapter(rowAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("FROM", 9);
				// position 0 is the header view
				intent.putExtra("discovery_info", rows.get(position - 1));
				startActivity(intent);

			}

		});

		/****** 活动的预览 *******/

		event_listview = (MListView) header.findViewById(R.id.event_listview);
		look_more = (TextView) header.findViewById(R.id.tv_event_look_more);
		look_more.setOnClickListener(this);
		adapter = new EventListViewAdapter(getActivity(), eventResults);
		event_listview.setAdapter(adapter);
		event_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// isFastClick returning true means a recent click was already handled, so
						// this tap is ignored.
						if (!ClickHelperUtils.isFastClick()) { // to prevent
																// multiple quick
																// clicks
							int type = eventResults.get(position).event_type;
							// Types other than 1 and 11 fall through both checks and open nothing.
							if (type == 1) {
								Intent intent = new Intent(getActivity(),
										EventActivity.class);
								intent.putExtra("evnet_info",
										eventResults.get(position));
								startActivity(intent);
							}
							// /** 下载网页 **/
							if (type == 11) {
								Intent intent = new Intent(getActivity(),
										WebActivity.class);
								intent.putExtra("FROM", 29);

								// The EventInfo is taken from the shared list, so the url rewrite
								// below changes the stored item itself.
								EventInfo eventInfo = eventResults.get(position);

								String url = eventInfo.url;

								// Every '-' becomes '.', so "a-b-c" turns into "a.b.c". Since the
								// change is written back, a later tap sees the converted url. A
								// null url throws NullPointerException here.
								url = url.replace("-", ".");
								eventInfo.url = url;
								intent.putExtra("evnet_info", eventInfo);
								startActivity(intent);
							}
						}

					}
				});

	}

	protected View onInflateHeaderView(Context context, Bundle savedInstanceState) {

		return View.inflate(context, R.layout.ym_fragment_discovery, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so returning to this screen reloads both lists.
		getDiscoveryList();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ClickHelperUtils.isFastClick()) { // to prevent multiple quick click
			return;
		}
		switch (position) {
		// Position 1 is the first item after the header at position 0.
		case 1:// 优待券
			/** 显示 web view **/
			WebViewActivity.showWebViewActivity(getActivity(),
					getString(R.string.store_url),
					MyIntegralActivity.store_url, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (ClickHelperUtils.isFastClick()) { // to prevent multiple quick click
			return;
		}
		// Only the look-more link is matched; any other view id does nothing.
		switch (v.getId()) {

		case R.id.tv_event_look_more:// 全部活动
			Intent intent = new Intent(getActivity(), EventListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取"发现的列表信息"
	 */
	private void getDiscoveryList() {

		// doInBackground runs off the main thread; onPostExecute runs on the main thread, which is
		// where the lists and adapters may be touched.
		new AsyncTask<Void, Void, RemotingFeedService.DiscoveryList>() {
			@Override
			protected RemotingFeedService.DiscoveryList doInBackground(Void... params) {
				return RemotingFeedService.getDiscoveryList();
			}

			@Override
			protected void onPostExecute(RemotingFeedService.DiscoveryList result) {
				super.onPostExecute(result);
				if (result != null) {

					// A null or empty list leaves the previously shown items in place instead of
					// clearing them. getResult() is dereferenced without a null check.
					if (result.getResult().discover != null
							&& result.getResult().discover.size() > 0) {

						rows.clear();
						rows.addAll(result.getResult().discover);
						rowAdapter.notifyDataSetChanged();
					}
					if (result.getResult().event != null
							&& result.getResult().event.size() > 0) {
						eventResults.clear();
						eventResults.addAll(result.getResult().event);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}.execute();

	}

	/**
	 * 获取活动列表
	 */
	private class GetEventListAsyncTask extends
			AsyncTask<Integer, Void, EventList> {

		/**
		 * Reads only params[0], so execute must be given at least one Integer.
		 */
		@Override
		protected EventList doInBackground(Integer... params) {

			EventList result;
			result = RemotingFeedService.GetEventList(params[0], 0, 2);
			return result;
		}

		@Override
		protected void onPostExecute(EventList result) {
			super.onPostExecute(result);
			if (result != null) {
				// Unlike the discovery fetch, this replaces the events whenever the result is
				// non-null, even if result.result is empty.
				eventResults.clear();
				eventResults.addAll(result.result);
				adapter.notifyDataSetChanged();
			}

		}
	}

}

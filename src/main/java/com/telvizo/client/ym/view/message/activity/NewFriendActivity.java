/*
 * Shows the current user's friend requests in a list that loads more rows when pulled up. On
 * create, requestNewData fetches the first batch, pairs each request with its profile through
 * matchServerData, and builds the adapter. Pull-up loading is switched on only when that first
 * batch fills a page, and addNewData then appends later batches to the same adapter. mPageIndex is
 * shared by both loaders: it is a row offset that moves forward by PAGE_SIZE after each batch.
 * Tapping a row opens that person's profile screen with the request's details.
 */
package com.telvizo.client.ym.view.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.FilteredNewFriend;
import com.telvizo.client.beans.bean.Meta;
import com.telvizo.client.beans.bean.NewFriends;
import com.telvizo.client.beans.bean.NewFriendsResult;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingCallback;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.service.RemotingOpenHelper;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.message.adapter.NewFriendsAdapter;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.activity.NativeTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps list state across the async callbacks, all of which run on the main thread.
 */
public class NewFriendActivity extends NativeTitleActivity {

	private static final String TAG = NewFriendActivity.class.getSimpleName();
	private PullToRefreshListView mRefreshWidget;
	private ListView mListView;
	private NewFriendsAdapter mNewFriendsAdapter;
	/**
	 * Rows asked for per request, and also the amount mPageIndex moves forward after each batch.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Offset of the next row to fetch, not a page number: 0 for the first request, then 10, 20 and
	 * so on.
	 */
	private int mPageIndex = 0;

	public NewFriendActivity() {
		super(R.layout.new_frined_view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is registered in the shared ActivityHolder before setup and removed again
		// in onDestroy.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stores "0" under the new-friends message preference each time the screen comes to the
		// front.
		SharedPreferencesUtil.saveMSGNewFriends(YMApplication.getInstance(), "0");
	}
	
	private void initView() {
		mRefreshWidget = (PullToRefreshListView) findViewById(R.id.act_new_friends_pull_to_refresh);
		initTitle();
		initRefreshWidget();
		// initListView must run after mRefreshWidget is found, because the ListView is taken from
		// inside the widget.
		initListView();
	}

	private void initData() {
		requestNewData();
	}

	private void initEvent() {
		handlerRefreshEvent();
		handleListViewClickEvent();
	}

	private void handleListViewClickEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap that ClickHelperUtils reports as too fast is ignored.
				if (ClickHelperUtils.isFastClick()) {
				} else {
					startUserDetailAct(position);
				}
			}			
		});
	}

	private void startUserDetailAct(int position) {
		// getItemAtPosition maps the raw position through the ListView's own adapter, so any
		// header rows added by the refresh widget are accounted for.
		FilteredNewFriend item = (FilteredNewFriend) mListView.getItemAtPosition(position);
		if(item != null){
			UserInfo userInfo = item.getUserInfo();
			NewFriendsResult friendsResult = item.getFriendsResult();
			// The profile screen is opened only when both halves of the pair are present;
			// otherwise the tap does nothing.
			if(userInfo != null && friendsResult != null){
				long status = friendsResult.getStatus();
				String ticket = friendsResult.getTicket();
				
				Bundle bundle = new Bundle();
				bundle.putString("FROM", "new_friend");
				bundle.putSerializable("other_person_info", userInfo);
				bundle.putBoolean("is_friend", userInfo.is_friend());
				// The request status is narrowed from long to int for the bundle.
				bundle.putInt("add_status", (int)status);
				bundle.putString("ticket", ticket);
				
				Intent intent = new Intent(this, PersonalInformationActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	private void handlerRefreshEvent() {
		mRefreshWidget
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						addNewData();
					}
				});
	}

	private void initTitle() {
		setActivityTitle(getString(R.string.new_friend));
		setTitleBarRightButtonVisibility(View.INVISIBLE);
		
	}

	private void initRefreshWidget() {
		// Starts disabled so no pull-up can call addNewData before the first response has built
		// the adapter.
		mRefreshWidget.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void initListView() {
		mListView = mRefreshWidget.getRefreshableView();
	}

	
	/**
	 * Pairs each request with the first profile in meta whose id equals the request's user id.
	 * Requests with no matching profile are left out. For example, 10 results with 9 matching
	 * profiles give 9 rows. Null input, null results or null meta give an empty list, never null.
	 */
	private ArrayList<FilteredNewFriend> matchServerData(NewFriends newFriends) {
		ArrayList<FilteredNewFriend> filterList = new ArrayList<FilteredNewFriend>();
		if(newFriends != null){
			Meta meta = newFriends.getMeta();
			List<NewFriendsResult> result = newFriends.getResult();
			if(result != null){
				for (NewFriendsResult item : result) {
					if(item != null){
						long user_id1 = item.getUser_id();
						if(meta != null){
							List<UserInfo> profiles = meta.getProfiles();
							if(profiles != null){
								// The received profiles are also written to shared preferences.
								SharedPreferencesUtil.saveUserInfoList(this, profiles);
								for (UserInfo userinfo : profiles) {
									long user_id2 = userinfo.getId();
									if (user_id1 == user_id2) {
										filterList.add(new FilteredNewFriend(item, userinfo));
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		return filterList;
	}

	/**
	 * 添加最新数据到最末
	 */
	private void addNewData() {

		RemotingOpenHelper<NewFriends> open = new RemotingOpenHelper<NewFriends>();
		open.open(new RemotingCallback<NewFriends>() {

			@Override
			public NewFriends onBackground() {
				return RemotingFeedService.getNewFriends(mPageIndex, PAGE_SIZE);
			}

			@Override
			public void onPostExecute(NewFriends returnFromDoInBackgroud) {
				if (returnFromDoInBackgroud != null) {
					List<NewFriendsResult> newFriendsResults = returnFromDoInBackgroud.getResult();
					if (newFriendsResults != null) {
						// An empty or missing batch appends nothing and leaves the offset where it
						// is; every branch still calls onRefreshComplete so the loading footer is
						// closed.
						if (newFriendsResults.size() > 0) {
							ArrayList<FilteredNewFriend> filterList = matchServerData(returnFromDoInBackgroud);
							mNewFriendsAdapter.addData(filterList);
							// The offset moves by the page size even if filtering dropped some
							// rows, so the next request starts after the rows the server sent.
							mPageIndex += PAGE_SIZE;
							// 通知刷新数据完毕
							mRefreshWidget.onRefreshComplete();
						} else {
							mRefreshWidget.onRefreshComplete();
						}
					} else {
						mRefreshWidget.onRefreshComplete();
					}
				} else {
					mRefreshWidget.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 从服务器请求最新数据
	 */
	private void requestNewData() {

		RemotingOpenHelper<NewFriends> open = new RemotingOpenHelper<NewFriends>();
		open.open(new RemotingCallback<NewFriends>() {

			@Override
			public NewFriends onBackground() {
				return RemotingFeedService.getNewFriends(mPageIndex, PAGE_SIZE);
			}

			@Override
			public void onPostExecute(NewFriends returnFromDoInBackgroud) {
				// The first batch always occupies offset 0 to 9, so the next pull-up starts at 10,
				// even when the response was null.
				mPageIndex = PAGE_SIZE;
				ArrayList<FilteredNewFriend> filterList = matchServerData(returnFromDoInBackgroud);
				
				// pull to refresh
				if (filterList != null && filterList.size() >= PAGE_SIZE) {
					mRefreshWidget.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				} else {
					mRefreshWidget.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				
				fillListView(filterList);
			}
		});
	}

	private void fillListView(ArrayList<FilteredNewFriend> filterList) {
		// A new adapter replaces any earlier one; addNewData appends to whichever adapter this
		// built.
		mNewFriendsAdapter = new NewFriendsAdapter(this, filterList);
		mListView.setAdapter(mNewFriendsAdapter);
	}
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

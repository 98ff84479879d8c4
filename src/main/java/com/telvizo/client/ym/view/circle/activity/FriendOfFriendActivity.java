/*
 * Drills down through the friend-of-friend circle in four levels, chosen by the integer extra
 * "bundle_number": organizations (-1, also the default), first-level departments (0), second-level
 * departments (1111) and people (2222). Each department or organization level asks
 * RemotingFeedService.getCircleSearch for one facet field and shows the names with
 * CircleSearchAdapter. Tapping a name starts a new instance of this same activity, whose extras
 * carry the chosen names and the next level number. The people level pages through users ten at a
 * time into mList, and a tap there opens PersonalInformationActivity. Pull-down and pull-up both
 * switch on number again, so an instance stays on the level that initData picked.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.CircleSearchObject;
import com.telvizo.client.beans.bean.Facet;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.SaveActivityList;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.circle.adapter.CircleAdapter;
import com.telvizo.client.ym.view.circle.adapter.CircleSearchAdapter;
import com.telvizo.client.ym.view.common.activity.AuthenticatedActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FriendOfFriendActivity extends AuthenticatedActivity{

	/**
	 * Filled by RoboGuice view injection once setContentView has run, which is why initView,
	 * called after it, can set the title.
	 */
	@InjectView(R.id.common_custom_actionbar_title)
	TextView title;
	/**朋友的朋友列表显示 **/
	PullToRefreshListView mRefreshWidget;
	ListView listView;
	/**朋友为朋友分页page**/
	private int mPageIndex = 0;
	/**每页显示默认为10**/
	private static final int PAGE_SIZE = 10;
	/**
	 * Subtracted from every click position before a list is indexed, so a tap at position 1 reads
	 * element 0.
	 */
	int headerCount = 1;
	private LinearLayout friend_no_data;
	/**
	 * Rows of the people level, kept across pages so the item click handlers and the paged adapter
	 * index into the same list.
	 */
	List<UserInfo> mList = new ArrayList<UserInfo>();
	/**
	 * Level selector read from the intent; -1 when the extra is missing, as after showActivity.
	 * Values other than -1, 0, 1111 and 2222 load nothing.
	 */
	int number;
	/**
	 * These names narrow each query to the branch picked on earlier levels; extras that were not
	 * sent leave them null, and the queries pass them on unchanged.
	 */
	private String organization;
	private String first_department;
	private String second_department;
	private TextView tv_go_back_circle;
	
	/**
	 * initView must run before initRefreshWidget and initListView, since both use mRefreshWidget.
	 * initData starts a task before listView is assigned, but onPostExecute is posted to the main
	 * thread and cannot run until onCreate returns, by which time initListView has set listView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_connection_my_friends);
		// Registered in SaveActivityList, which the tv_go_back_circle click clears.
		SaveActivityList.getInstance().add(this);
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
	public void onError(int request_code, int error, String message) {
		
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickHelperUtils reports as too fast are dropped entirely.
		if(!ClickHelperUtils.isFastClick()){
		switch (v.getId()) {
			case R.id.common_custom_actionbar_back:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.action_expand_relation:
				ExpandCircleActivity.showActivity(this);
				break;
			case R.id.tv_go_back_circle:
				SaveActivityList.getInstance().clear();
				break;
			default:
				break;
		}
		}
	}
	
	/**
	 * Sends no extras, so initData reads number as -1 and the organization level loads.
	 */
	public static void showActivity(Activity activity){
		Intent mIntent = new Intent(activity,FriendOfFriendActivity.class);
		activity.startActivity(mIntent);
	}
	
	private void initView() {
		title.setText(R.string.friend_of_friend);
		friend_no_data = (LinearLayout) findViewById(R.id.friend_no_data);
		mRefreshWidget = (PullToRefreshListView) findViewById(R.id.listview);
		tv_go_back_circle = (TextView) findViewById(R.id.tv_go_back_circle);
	}
	
	private void initData() {
		Intent data = this.getIntent();
		if (data != null) {
			organization = data.getStringExtra("bundle_org_name");
			first_department = data.getStringExtra("bundle_first_depm_name");
			second_department = data.getStringExtra("bundle_second_depm_name");
			// The default -1 maps a plain launch to the organization level; for example, extras
			// from a department tap with bundle_number 1111 start GetSecondDepartmentTask.
			number = data.getIntExtra("bundle_number", -1);
			switch (number) {
			case -1:
				GetCircleTask getCircleTask = new GetCircleTask();
				getCircleTask.execute();
				break;
			case 0:
				new GetFirstDepartmentTask().execute();
				break;
			case 1111:
				new GetSecondDepartmentTask().execute();
				break;
			case 2222:
				new GetFriendOfFriendTask().execute();
				break;
			
			default:
				break;
			}
		}
	}
	
	/**
	 * 设置下拉刷新和上划加载
	 */
	private void initRefreshWidget() {
		// Mode.BOTH turns on both gestures; handleRefreshEvent decides what each one loads.
		mRefreshWidget.setMode(PullToRefreshBase.Mode.BOTH);
	}
	private void initListView() {
		// The inner ListView is what receives adapters and item click listeners; the tasks use it,
		// not the wrapper.
		listView = this.mRefreshWidget.getRefreshableView();

	}

	/**
	 * 根据不同的刷新模式添加不同的刷新类型
	 */
	private void handleRefreshEvent() {
		mRefreshWidget
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down repeats the level's first load; at level 2222 it runs
						// GetFriendOfFriendTask again, which restarts paging at offset 0.
						switch (number) {
						case -1:
							GetCircleTask getCircleTask = new GetCircleTask();
							getCircleTask.execute();
							break;
						case 0:
							new GetFirstDepartmentTask().execute();
							break;
						case 1111:
							new GetSecondDepartmentTask().execute();
							break;
						case 2222:
							new GetFriendOfFriendTask().execute();
							break;
						
						default:
							break;
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only level 2222 loads a further page; at the facet levels a pull-up just
						// reloads the same facet list.
						switch (number) {
						case -1:
							GetCircleTask getCircleTask = new GetCircleTask();
							getCircleTask.execute();
							break;
						case 0:
							new GetFirstDepartmentTask().execute();
							break;
						case 1111:
							new GetSecondDepartmentTask().execute();
							break;
						case 2222:
							new GetMoreColleagueTask().execute(); 
							break;
						
						default:
							break;
						}
					}
				});
	}
	
	/**
	 * 获取所有的朋友的朋友
	 */
	private class GetFriendOfFriendTask extends AsyncTask<Void, Void, CircleSearchObject>{
		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			// First page: offset "0" and size "10" passed as strings, filtered by all three names
			// from the extras.
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.FRIEND_OF_FRIEND),
					"0", String.valueOf(PAGE_SIZE),false,null,null,null,
					organization,first_department,second_department,null,null,null);
		}
		/**
		 * A fresh load that brings rows restarts paging. mPageIndex ends at 10, the offset of the
		 * second page.
		 */
		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			// This label is made visible only by this task and GetSecondDepartmentTask, that is,
			// at the people and second-department levels.
			tv_go_back_circle.setVisibility(View.VISIBLE);
			mRefreshWidget.onRefreshComplete();
			// The list is cleared only when new rows arrive, so it stays in step with the adapter.
			if(result != null && result.isSuccess()){
				List<UserInfo> data = result.getResult();
				if (data != null) {
					mList.clear();
					mPageIndex = 0;
					mPageIndex = mPageIndex + PAGE_SIZE;
					for (UserInfo subject : data) {
					    mList.add(subject);
					}
				}
				if(data != null){
					// A new adapter is built on every refresh and given data, which holds the same
					// rows just copied into mList.
					final CircleAdapter mCircleAdapter = new CircleAdapter(FriendOfFriendActivity.this);
					listView.setAdapter(mCircleAdapter);
					mCircleAdapter.notifyList(data);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if(!ClickHelperUtils.isFastClick()){
							Bundle bundle = new Bundle();
							bundle.putString("FROM", "other_person");
							// Position is shifted by headerCount: position 3 opens mList element
							// 2, and the same element supplies the is_friend flag.
							bundle.putSerializable("other_person_info", mList.get(position - headerCount));
							bundle.putBoolean("is_friend", mList.get(position - headerCount).is_friend());
							Intent intent = new Intent(FriendOfFriendActivity.this,PersonalInformationActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							}
						}
					});
				}
			}
		}
	}
	/**加载更多朋友的朋友
	 */
	private class GetMoreColleagueTask extends AsyncTask<Void, Void, CircleSearchObject>{

		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			// The offset is mPageIndex, a row count rather than a page number: 10 after the first
			// load, 20 after one more page.
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.FRIEND_OF_FRIEND),
					String.valueOf(mPageIndex), String.valueOf(PAGE_SIZE),false,null,null,null,
					organization,first_department,second_department,null,null,null);
		}
		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			if(result != null && result.isSuccess()){
				// The offset moves forward one page only when the request succeeded. For example,
				// a failed request at offset 10 means the next pull-up asks for offset 10 again.
				mPageIndex = mPageIndex + PAGE_SIZE;
				List<UserInfo> data = result.getResult();
				if (data != null) {
					for (UserInfo subject : data) {
						mList.add(subject);
					}
				}
			}
			// Runs whether or not the request succeeded, so the list is rebuilt from all of mList,
			// old and new rows together.
			final CircleAdapter mCircleAdapter = new CircleAdapter(
					FriendOfFriendActivity.this);
			listView.setAdapter(mCircleAdapter);
			mCircleAdapter.notifyList(mList);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!ClickHelperUtils.isFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("FROM",
								"other_person");
						bundle.putSerializable(
								"other_person_info",
								mList.get(position - headerCount));
						bundle.putBoolean(
								"is_friend",
								mList.get(position - headerCount)
										.is_friend());
						Intent intent = new Intent(
								FriendOfFriendActivity.this,
								PersonalInformationActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
	}
	/**显示所有的二级科室**/
	private class GetSecondDepartmentTask extends AsyncTask<Void, Void, CircleSearchObject>{
		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			// No offset or size: only the second_dept_name facet is requested, within the chosen
			// organization and first department.
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.FRIEND_OF_FRIEND),
					null, null,false,null,null,null,organization,first_department,null,null,null,"second_dept_name");
		}
		
		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			tv_go_back_circle.setVisibility(View.VISIBLE);
			if(result != null && result.isSuccess()){
				Facet facets = result.getFacets();
				if(facets != null){
					final List<Facet.CommonCount> seconddepartments = facets.getSecond_dept_name();
					if(seconddepartments != null){
					listView.setAdapter(new CircleSearchAdapter(FriendOfFriendActivity.this, seconddepartments));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if(!ClickHelperUtils.isFastClick()){
							Bundle bundle = new Bundle();
							bundle.putString("bundle_org_name", organization);
							bundle.putString("bundle_first_depm_name", first_department);
							bundle.putString("bundle_second_depm_name", seconddepartments.get(position - headerCount).getName());
							// 2222 makes the new instance list the people of the tapped second
							// department.
							bundle.putInt("bundle_number",2222);
							Intent intent = new Intent(FriendOfFriendActivity.this,FriendOfFriendActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							}
						}
					});
					}
				}
			}
		}
		
	}
	/**显示所有的一级科室**/
	private class GetFirstDepartmentTask extends AsyncTask<Void, Void, CircleSearchObject>{
		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			// Requests only the first_dept_name facet within the chosen organization.
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.FRIEND_OF_FRIEND),
					null, null,false,null,null,null,organization,null,null,null,null,"first_dept_name");
		}
		
		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			if(result != null && result.isSuccess()){
				Facet facets = result.getFacets();
				if(facets != null){
					final List<Facet.CommonCount> first_depm_name = facets.getFirst_dept_name();
					if(first_depm_name != null){
					listView.setAdapter(new CircleSearchAdapter(FriendOfFriendActivity.this, first_depm_name));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if(!ClickHelperUtils.isFastClick()){
							Bundle bundle = new Bundle();
							bundle.putString("bundle_org_name", organization);
							// The tapped first department becomes the filter for the next level,
							// 1111.
							bundle.putString("bundle_first_depm_name", first_depm_name.get(position - headerCount).getName());
							bundle.putInt("bundle_number",1111);
							Intent intent = new Intent(FriendOfFriendActivity.this,FriendOfFriendActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							}
						}
					});
					}
				}
			}
		}
		
	}
	
	/**显示所有的医院**/
	private class GetCircleTask extends AsyncTask<Void, Void, CircleSearchObject>{
		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			// No filters at all; only the org_name facet across the whole friend-of-friend circle.
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.FRIEND_OF_FRIEND),
					null, null,false,null,null,null,
					null,null,null,null,null,"org_name");
		}
		
		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			if(result != null && result.isSuccess()){
				Facet facets = result.getFacets();
				if(facets != null){
					final List<Facet.CommonCount> org_name = facets.getOrg_name();
					if(org_name != null){
					listView.setAdapter(new CircleSearchAdapter(FriendOfFriendActivity.this, org_name));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if(!ClickHelperUtils.isFastClick()){
							Bundle bundle = new Bundle();
							bundle.putString("bundle_org_name", org_name.get(position - headerCount).getName());
							// Level 0, with only the organization name set.
							bundle.putInt("bundle_number",0);
							Intent intent = new Intent(FriendOfFriendActivity.this,FriendOfFriendActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							}
						}
					});
					}
				}else{
					// The empty view appears only when a successful reply has no facets; a failed
					// request or a missing org_name list leaves the list as it was.
					mRefreshWidget.setVisibility(View.GONE);
					friend_no_data.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	

}

/*
 * Browses same-trade circle search results as a drill-down with one screen per level. The integer
 * extra "bundle_number" in the launching intent picks the facet query to run, and tapping a row
 * starts a fresh instance of this activity. That new instance carries the filters chosen so far
 * plus the next level code. The chain runs city, organization, first department, second
 * department, then a paged list of people whose rows open their personal information. Each level's
 * AsyncTask fetches in the background, then on the main thread stops the refresh animation, binds
 * an adapter and installs a click listener. Pulling in either direction reruns the level's query,
 * except that pulling up on the people list appends the next page.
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
import com.telvizo.client.ym.view.dialog.TelvizoDialog;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class PeerActivity extends  AuthenticatedActivity {
	
	/**
	 * RoboGuice fills this from the layout, so it is read only after setContentView in onCreate.
	 */
	@InjectView(R.id.common_custom_actionbar_title)
	TextView title;
	
	/**
	 * Every task binds its adapter to the ListView inside this widget, which initListView stores
	 * in listView.
	 */
	PullToRefreshListView mRefreshWidget;
	ListView listView;
	/**
	 * Offset sent by GetPeerTask, so a pull-down on the people list always reloads from the start.
	 */
	private String default_index = "0";;
	private static final int  PAGE_SIZE = 10;
	/**
	 * Offset for the next GetMorePeerTask request; GetPeerTask sets it to PAGE_SIZE after loading
	 * the first page.
	 */
	private int mPageIndex = 0;
	/**
	 * People gathered across pages, shared by both people tasks: GetPeerTask clears it and
	 * GetMorePeerTask appends to it.
	 */
	List<UserInfo> mList = new ArrayList<UserInfo>();
	/**
	 * These four filters arrive as intent extras and are passed both to the search and into the
	 * bundle for the next level; any that are absent stay null.
	 */
	private String organization;
	private String first_department;
	private String second_department;
	private String city;
	/**
	 * Level code; it falls back to -1 when the extra is missing, which selects the city query.
	 */
	int number;
	private LinearLayout friend_no_data;
	/**
	 * Click positions are reduced by this before indexing the data list, so tapping position 3
	 * reads item 2.
	 */
	private int headerCount = 1;
	private TextView tv_go_back_circle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added here and removed in onDestroy. The instance also joins SaveActivityList, which the
		// back-to-circle button clears.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_connection_my_friends);
		SaveActivityList.getInstance().add(this);
		// initView must come first because the later steps use mRefreshWidget. initData can start
		// a task before listView is assigned, but its onPostExecute runs on the main thread and so
		// cannot run until onCreate returns.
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
	public void onClick(View view) {
		// Taps that ClickHelperUtils reports as too fast are ignored for every button.
		if (!ClickHelperUtils.isFastClick()) {
			switch (view.getId()) {
			case R.id.common_custom_actionbar_back:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.tv_go_back_circle:
				// Clears the SaveActivityList registry that every instance joins in onCreate; this
				// screen itself is not finished here.
				SaveActivityList.getInstance().clear();
				break;
			case R.id.action_expand_relation:
				ExpandCircleActivity.showActivity(this);
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Starts with no extras, so number falls back to -1 and the city level loads.
	 */
	public static void showActivity(Activity activity) {
		activity.startActivity(new Intent(activity, PeerActivity.class));
	}

	
	@Override
	public void onError(int request_code, int error, String message) {
		
	}
	
	
	private void initView() {
		title.setText(R.string.relation_peer);
		friend_no_data = (LinearLayout) findViewById(R.id.friend_no_data);
		mRefreshWidget = (PullToRefreshListView) findViewById(R.id.listview);
		tv_go_back_circle = (TextView) findViewById(R.id.tv_go_back_circle);
	}


	private void initData() {

		Intent data = getIntent();

		if (data != null) {
			organization = data.getStringExtra("bundle_org_name");
			first_department = data.getStringExtra("bundle_first_depm_name");
			second_department = data.getStringExtra("bundle_second_depm_name");
			city = data.getStringExtra("bundle_province");
			number = data.getIntExtra("bundle_number",-1);
			// Any other code starts no request and leaves the list empty. The same five codes are
			// repeated in both refresh callbacks below.
			switch (number) {
			case -1:
				new GetCityTask().execute();
				break;
			case 0:
				new GetFirstDepartmentTask().execute();
				break;
			case 1111:
				new GetSecondDepartmentTask().execute();
				break;
			case 2222:
				new GetPeerTask().execute();
				break;
			case 3333:
				new GetOrganizationTask().execute();
				break;
			default:
				break;
			}
		}
	}

	

	/**
	 * Mode.BOTH enables both pull directions, so both callbacks in handleRefreshEvent can fire.
	 */
	private void initRefreshWidget() {
		// set refresh presentation
		mRefreshWidget.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initListView() {

		listView = mRefreshWidget.getRefreshableView();

	}
	
	
	// handle refresh event
	private void handleRefreshEvent() {
		// Each rerun replaces the adapter and click listener. Only level 2222 treats pull-up
		// differently, appending a page through GetMorePeerTask instead of reloading the first
		// page.
		mRefreshWidget
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						switch (number) {
						case -1:
							new GetCityTask().execute();
							break;
						case 0:
							new GetFirstDepartmentTask().execute();
							break;
						case 1111:
							new GetSecondDepartmentTask().execute();
							break;
						case 2222:
							new GetPeerTask().execute();
							break;
						case 3333:
							new GetOrganizationTask().execute();
							break;
						default:
							break;
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						switch (number) {
						case -1:
							new GetCityTask().execute();
							break;
						case 0:
							new GetFirstDepartmentTask().execute();
							break;
						case 1111:
							new GetSecondDepartmentTask().execute();
							break;
						case 2222:
							new GetMorePeerTask().execute();
							break;
						case 3333:
							new GetOrganizationTask().execute();
							break;
						default:
							break;
						}
					}
				});
	}

	
	/**
	 * Shown by GetCityTask when no city facet comes back. The positive button opens
	 * ExpandCircleActivity; the negative one only dismisses.
	 */
	private void showDialog(){
		final TelvizoDialog dialog = new TelvizoDialog(this);
		dialog.setMessage(getString(R.string.invite_peer));
		dialog.setNegativeButton(getString(R.string.talk_about_later),
				new View.OnClickListener() {
					public void onClick(View v) {
						if (!ClickHelperUtils.isFastClick()) {
							dialog.dismiss();
						}
					}
				});
		dialog.setPositiveButton(getString(R.string.make_friend),
				new View.OnClickListener() {
					public void onClick(View v) {
						if (!ClickHelperUtils.isFastClick()) {
							ExpandCircleActivity.showActivity(PeerActivity.this);
							dialog.dismiss();
						}
					}

				});
		dialog.show();
	}
	
	
	
	/**
	 * Level -1 sends no filters and asks only for the "city" facet; tapping a city opens level
	 * 3333 with that city as "bundle_province".
	 */
	private class GetCityTask extends AsyncTask<Void, Void, CircleSearchObject> {

		@Override
		protected CircleSearchObject doInBackground(Void... arg0) {

			return RemotingFeedService.getCircleSearch(
					String.valueOf(Constants.SAME_TRADE), null, null, false,
					null, null, null, null, null, null, null, null, "city");
		}

		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			// Runs before the result is checked, so the refresh indicator also stops on a failed
			// or null result.
			mRefreshWidget.onRefreshComplete();
			if (result != null && result.isSuccess()) {
				Facet facets = result.getFacets();
				if (facets != null) {
					final List<Facet.CommonCount> city = facets.getCity();
					if (city == null) {
						mRefreshWidget.setVisibility(View.GONE);
						friend_no_data.setVisibility(View.VISIBLE);
						showDialog();
					} else {
					listView.setAdapter(new CircleSearchAdapter(PeerActivity.this,
							city));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (!ClickHelperUtils.isFastClick()) {
								Bundle bundle = new Bundle();
								// With headerCount 1, tapping position 1 takes city.get(0).
								bundle.putString("bundle_province", city.get(position-headerCount).getName());
								bundle.putInt("bundle_number", 3333);
								Intent intent = new Intent(PeerActivity.this,
										PeerActivity.class);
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
	
	
	/**
	 * Level 3333 filters by city and asks for the "org_name" facet; a tap opens level 0 carrying
	 * the city and the chosen organization.
	 */
	private class GetOrganizationTask extends
			AsyncTask<Void, Void, CircleSearchObject> {

		@Override
		protected CircleSearchObject doInBackground(Void... arg0) {

			return RemotingFeedService.getCircleSearch(
					String.valueOf(Constants.SAME_TRADE), null, null, false,
					null, null, city, null, null, null, null, null, "org_name");
		}

		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);

			mRefreshWidget.onRefreshComplete();

			if (result != null && result.isSuccess()) {
				Facet facets = result.getFacets();
				if (facets != null) {
					final List<Facet.CommonCount> org_name = facets
							.getOrg_name();
					if (org_name != null) {

						listView.setAdapter(new CircleSearchAdapter(
								PeerActivity.this, org_name));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (!ClickHelperUtils.isFastClick()) {
									Bundle bundle = new Bundle();
									bundle.putString("bundle_province", city);
									bundle.putString("bundle_org_name", org_name.get(position-headerCount).getName());
									bundle.putInt("bundle_number", 0);
									Intent intent = new Intent(
											PeerActivity.this,
											PeerActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						});
					}
				}else{
					// Reached only when facets is null. A null org_name list leaves the previous
					// adapter in place instead.
					mRefreshWidget.setVisibility(View.GONE);
					friend_no_data.setVisibility(View.VISIBLE);
				}

			}

		}
	}
	
	
	
	
	/**
	 * Level 0 filters by city and organization, asks for "first_dept_name", and a tap opens level
	 * 1111 with the first department added.
	 */
	private class GetFirstDepartmentTask extends
		AsyncTask<Void, Void, CircleSearchObject> {

	@Override
	protected CircleSearchObject doInBackground(Void... arg0) {
		
		return RemotingFeedService.getCircleSearch(
				String.valueOf(Constants.SAME_TRADE), null, null, false,
				null, null, city, organization, null, null, null, null, "first_dept_name");
	}
	
	@Override
	protected void onPostExecute(CircleSearchObject result) {
		super.onPostExecute(result);
		
		mRefreshWidget.onRefreshComplete();
				
		// Shown from this level onward whatever the result, so it appears even when the request
		// fails.
		tv_go_back_circle.setVisibility(View.VISIBLE);

		if (result != null && result.isSuccess()) {
			Facet facets = result.getFacets();
			if (facets != null) {
				final List<Facet.CommonCount> first_depm_name = facets.getFirst_dept_name();
				if (first_depm_name != null) {
						listView.setAdapter(new CircleSearchAdapter(
								PeerActivity.this, first_depm_name));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (!ClickHelperUtils.isFastClick()) {
									Bundle bundle = new Bundle();
									bundle.putString("bundle_province", city);
									bundle.putString("bundle_org_name", organization);
									bundle.putString("bundle_first_depm_name", first_depm_name.get(position-headerCount).getName());
									bundle.putInt("bundle_number", 1111);
									Intent intent = new Intent(
											PeerActivity.this,
											PeerActivity.class);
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
	
	
	  /**
	   * Level 1111 adds first_department to the filters and asks for "second_dept_name"; a tap
	   * opens level 2222 carrying all four filters.
	   */
	  private class GetSecondDepartmentTask extends
		AsyncTask<Void, Void, CircleSearchObject> {

	@Override
	protected CircleSearchObject doInBackground(Void... params) {
		
		return RemotingFeedService.getCircleSearch(
				String.valueOf(Constants.SAME_TRADE), null, null, false,
				null, null, city, organization, first_department, null, null, null, "second_dept_name");
	}
	
	@Override
	protected void onPostExecute(CircleSearchObject result) {
		super.onPostExecute(result);
		mRefreshWidget.onRefreshComplete();
		tv_go_back_circle.setVisibility(View.VISIBLE);
		if (result != null && result.isSuccess()) {
			Facet facets = result.getFacets();
			if (facets != null) {
				final List<Facet.CommonCount> seconddepartments = facets.getSecond_dept_name();
				if (seconddepartments != null) {
						listView.setAdapter(new CircleSearchAdapter(PeerActivity.this,
								seconddepartments));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (!ClickHelperUtils.isFastClick()) {
									Bundle bundle = new Bundle();
									bundle.putString("bundle_province", city);
									bundle.putString("bundle_org_name", organization);
									bundle.putString("bundle_first_depm_name", first_department);
									bundle.putString("bundle_second_depm_name", seconddepartments.get(position-headerCount).getName());
									bundle.putInt("bundle_number", 2222);
									Intent intent = new Intent(PeerActivity.this,
											PeerActivity.class);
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
	  
	  
	 /**
	  * Level 2222 asks for people rather than a facet (last argument null), taking PAGE_SIZE of
	  * them from offset default_index under all four filters.
	  */
	 private class GetPeerTask extends AsyncTask<Void, Void, CircleSearchObject> {

		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			return RemotingFeedService.getCircleSearch(
					String.valueOf(Constants.SAME_TRADE), default_index,
					String.valueOf(PAGE_SIZE), false, null, null, city,
					organization, first_department, second_department, null,
					null, null);
		}

		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			tv_go_back_circle.setVisibility(View.VISIBLE);
			// The list and offset are reset before success is checked, so a failed reload still
			// empties mList. mPageIndex ends at 10 ready for the first pull-up.
			mList.clear();
			mPageIndex = 0;
			mPageIndex += PAGE_SIZE;
			if (result != null && result.isSuccess()) {
				final List<UserInfo> userInfos = result.getResult();
				if (userInfos == null) {
					friend_no_data.setVisibility(View.VISIBLE);
					mRefreshWidget.setVisibility(View.GONE);
				} else {

					for (UserInfo userInfo : userInfos) {
						mList.add(userInfo);
					}
					CircleAdapter mCircleAdapter = new CircleAdapter(
							PeerActivity.this);
					listView.setAdapter(mCircleAdapter);
					mCircleAdapter.notifyList(mList);

					// This listener reads userInfos, which holds only the first page; once
					// GetMorePeerTask runs, it installs its own listener that reads mList.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (!ClickHelperUtils.isFastClick()) {
								Bundle bundle = new Bundle();
								bundle.putString("FROM", "other_person");
								bundle.putSerializable("other_person_info",
										userInfos.get(position-headerCount));
								// The friend flag is copied out separately alongside the
								// serialized UserInfo.
								bundle.putBoolean("is_friend",userInfos.get(position-headerCount).is_friend());
								Intent intent = new Intent(PeerActivity.this,
										PersonalInformationActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);

							}

						}
					});
				}
			}else{
				friend_no_data.setVisibility(View.VISIBLE);
				mRefreshWidget.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Requests the next page with the same filters at offset mPageIndex; after GetPeerTask, the
	 * first call sends offset 10 and size 10.
	 */
	private class GetMorePeerTask extends
			AsyncTask<Void, Void, CircleSearchObject> {

		@Override
		protected CircleSearchObject doInBackground(Void... params) {

			return RemotingFeedService.getCircleSearch(
					String.valueOf(Constants.SAME_TRADE),
					String.valueOf(mPageIndex), String.valueOf(PAGE_SIZE),
					false, null, null, city, organization, first_department,
					second_department, null, null, null);
		}

		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			tv_go_back_circle.setVisibility(View.VISIBLE);
			mRefreshWidget.onRefreshComplete();
			// The offset advances only on success, so a failed request is retried at the same
			// offset on the next pull-up.
			if (result != null && result.isSuccess()) {
				// The offset grows by PAGE_SIZE after every successful request: 10, then 20, then 30.
				mPageIndex += PAGE_SIZE;
				final List<UserInfo> userInfos = result.getResult();
				if (userInfos != null) {

					for (UserInfo userInfo : userInfos) {
						mList.add(userInfo);
					}

				}
			}
			// The adapter and listener are rebuilt from mList whatever the outcome, so a failed
			// request redisplays the pages already held.
			CircleAdapter mCircleAdapter = new CircleAdapter(PeerActivity.this);
			listView.setAdapter(mCircleAdapter);
			mCircleAdapter.notifyList(mList);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!ClickHelperUtils.isFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("FROM", "other_person");
						// mList spans all loaded pages: tapping position 12 reads mList.get(11),
						// which lies on the second page.
						bundle.putSerializable("other_person_info",
								mList.get(position-headerCount));
						bundle.putBoolean("is_friend",mList.get(position-headerCount).is_friend());
						Intent intent = new Intent(PeerActivity.this,
								PersonalInformationActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);

					}

				}
			});

		}
	}

}

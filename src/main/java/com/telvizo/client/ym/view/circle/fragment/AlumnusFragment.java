/*
 * Shows the classmate drill-down of the circle screen. It reads filters and a level code from
 * static fields of AlumnusActivity, then runs one of four AsyncTasks that call
 * RemotingFeedService.getCircleSearch with the SCHOOL_MATE type. Levels 0 and -1 list start-year
 * facets, 4444 lists first-department facets, 1111 lists second-department facets, and 2222 lists
 * matching users page by page. Picking a facet row starts the hosting activity's own class again,
 * passing the chosen value and the next level code as extras; picking a user opens
 * PersonalInformationActivity. Pull-down and pull-up re-run the task for the current level, and
 * only level 2222 pages on pull-up.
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
import com.telvizo.client.beans.bean.Facet;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.ym.view.circle.activity.AlumnusActivity;
import com.telvizo.client.ym.view.circle.adapter.CircleAdapter;
import com.telvizo.client.ym.view.circle.adapter.CircleSearchAdapter;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医脉圈--同学Fragment
 *
 */
public class AlumnusFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * 医脉圈搜索页每次搜索的数据量
	 */
	private static final int PAGE_SIZE = 10;
	
	/**
	 * 用户信息
	 */
	private List<UserInfo> mList = new ArrayList<UserInfo>();
	/**
	 * 获取入学年份
	 */
	private List<Facet.CommonCount> start_years = new ArrayList<Facet.CommonCount>();
	/**
	 * 一级科室
	 */
	private List<Facet.CommonCount> first_dept_name = new ArrayList<Facet.CommonCount>();
	/**
	 * 二级科室
	 */
	private List<Facet.CommonCount> second_departments = new ArrayList<Facet.CommonCount>();
	
	/** 下拉刷新控件 */
	PullToRefreshListView mRefreshWidget;
	/**
	 * Inner list taken from mRefreshWidget in initListView; every task sets its adapter and item
	 * click listener on it.
	 */
	private ListView listView;
	/**
	 * Empty-state layout shown in place of mRefreshWidget when the start-year or user query yields
	 * no data.
	 */
	private LinearLayout alumnus_no_data;
	/**
	 * 加载更多时的分页起始位置
	 */
	private int mPageIndex = 0;
	/**
	 * 默认的page_index
	 */
	private String default_index = "0";
	/**
	 * Filters copied once from AlumnusActivity in getDataByType and passed unchanged into every
	 * search request; refreshes reuse these copies instead of re-reading the activity.
	 */
	private String organization;
	private String first_department;
	private String second_department;
	private String start_year;
	/**
	 * Level code that picks the task in getDataByType and in both refresh callbacks: 0 and -1 mean
	 * start years, 4444 first departments, 1111 second departments, 2222 users. Any other value
	 * starts no request.
	 */
	private int number;
	/**
	 * ListView中header的个数
	 */
	private int headerCount = 1;
	/**
	 * 同学列表的Adapter
	 */
	private CircleAdapter mCircleAdapter;
	
	/**
	 * The first request starts before listView is assigned. AsyncTask delivers onPostExecute on
	 * the main thread, so it runs only after onCreateView has returned and initListView has set
	 * listView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ym_fragment_circle_alumnus, container, false);
		initView(view);
		getDataByType();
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
	
	private void initView(View view) {
		alumnus_no_data = (LinearLayout) view.findViewById(R.id.alumnus_no_data);
		mRefreshWidget = (PullToRefreshListView) view.findViewById(R.id.listview);
	}
	
	/**
	 * 进入Alumnus按分类执行不同 的操作
	 */
	private void getDataByType() {
		// Whatever AlumnusActivity last stored in these static fields decides what this fragment
		// loads.
		organization = AlumnusActivity.organization;
		first_department = AlumnusActivity.first_department;
		second_department = AlumnusActivity.second_department;
		start_year = AlumnusActivity.start_year;
		number = AlumnusActivity.number;
		// Cases 0 and -1 both load start years; an unmatched number leaves the list empty and
		// sends nothing.
		switch (number) {
			case 0:
				new GetStartYearDepartmentTask().execute();
				break;
			case 1111:
				new GetSecondDepartmentTask().execute();
				break;
			case 2222:
				new GetAlumnusTask().execute();
				break;
			case 4444:
				new GetFirstDepartmentTask().execute();
				break;
			case -1:
				new GetStartYearDepartmentTask().execute();
				break;
		}
	}
	
	/**
	 * 初始化下拉刷新控件
	 */
	private void initRefreshWidget() {
		// BOTH turns on pull-down and pull-up, so both callbacks set in handleRefreshEvent can
		// fire.
		mRefreshWidget.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	/**
	 * 初始化ListView
	 */
	private void initListView() {
		listView = mRefreshWidget.getRefreshableView();
	}
	
	/**
	 * 处理列表的下拉刷新和上拉加载
	 */
	private void handleRefreshEvent() {
		// The two callbacks differ only for 2222: pull-down reloads users from offset 0, while
		// pull-up appends the next page.
		mRefreshWidget.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//执行不同的刷新操作
				switch (number) {
				case 0:
					new GetStartYearDepartmentTask().execute();
					break;
				case 1111:
					new GetSecondDepartmentTask().execute();
					break;
				case 2222:
					new GetAlumnusTask().execute();
					break;
				case 4444:
					new GetFirstDepartmentTask().execute();
					break;
				case -1:
					new GetStartYearDepartmentTask().execute();
					break;
				}
			}
			// Facet levels have no paging, so pulling up just re-runs the same facet query.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//执行不同的加载更多的刷新操作
				switch (number) {
				case 0:
					new GetStartYearDepartmentTask().execute();
					break;
				case 1111:
					new GetSecondDepartmentTask().execute();
					break;
				case 2222:
					new GetMoreAlumnusTask().execute();
					break;
				case 4444:
					new GetFirstDepartmentTask().execute();
					break;
				case -1:
					new GetStartYearDepartmentTask().execute();
					break;
				}
			}
		});
	}
	
	/**
	 * Appends the next page of users by sending mPageIndex as the offset and PAGE_SIZE as the
	 * count. After GetAlumnusTask leaves mPageIndex at 10, pull-ups request offsets 10, 20, 30 and
	 * so on.
	 */
	private class GetMoreAlumnusTask extends AsyncTask<Void, Void, CircleSearchObject> {
		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.SCHOOL_MATE), String.valueOf(mPageIndex), String.valueOf(PAGE_SIZE), false,
					null, null, null, organization, first_department, second_department, start_year, null, null);
		}
		
		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			// Stops the refresh indicator before the result is checked, so it also stops on a null
			// or failed response.
			mRefreshWidget.onRefreshComplete();
			if (result != null && result.isSuccess()) {
				// The offset advances by PAGE_SIZE only when the request succeeds.
				mPageIndex = mPageIndex + PAGE_SIZE;
				List<UserInfo> circleSearch = result.getResult();
				if (circleSearch != null) {
					for (final UserInfo userInfo : circleSearch) {
						mList.add(userInfo);
					}
					// The adapter and click listener are created only when none exists yet;
					// otherwise the existing adapter is just handed the grown list.
					if (mCircleAdapter == null) {
						mCircleAdapter = new CircleAdapter(getActivity());
						listView.setAdapter(mCircleAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (!ClickHelperUtils.isFastClick()) {
									Bundle bundle = new Bundle();
									bundle.putString("FROM", "other_person");
									// The position count includes the header rows, so subtracting
									// headerCount (1) turns row 1 into mList index 0.
									bundle.putSerializable("other_person_info", (Serializable) mList.get(position - headerCount));
									bundle.putBoolean("is_friend", mList.get(position - headerCount).is_friend());
									Intent intent = new Intent(getActivity(), PersonalInformationActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						});
					}
					mCircleAdapter.notifyList(mList);
				}
			}
		}
	}
	
	/**
	 * Reloads the first page of users, starting from offset default_index.
	 */
	private class GetAlumnusTask extends AsyncTask<Void, Void, CircleSearchObject> {
		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.SCHOOL_MATE), default_index, String.valueOf(PAGE_SIZE), false,
					null, null, null, organization, first_department, second_department, start_year, null, null);
		}
		
		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			// List, adapter and offset are reset before the result is examined, so even a failed
			// reload drops earlier pages. mPageIndex ends at PAGE_SIZE (10), so the next pull-up
			// asks for offset 10.
			mList.clear();
			mCircleAdapter = null;
			mPageIndex = 0;
			mPageIndex = mPageIndex + PAGE_SIZE;
			mRefreshWidget.onRefreshComplete();
			if (result != null && result.isSuccess()) {
				List<UserInfo> circleSearch = result.getResult();
				// A null user list or a failed response hides the refresh widget and shows the
				// empty state; an empty but non-null list leaves the empty state hidden.
				if (circleSearch == null) {
					mRefreshWidget.setVisibility(View.GONE);
					alumnus_no_data.setVisibility(View.VISIBLE);
				} else {
					// Each user is appended to mList and the adapter is bound again with the list
					// so far; after the loop, the list view holds the full result.
					for (final UserInfo userInfo : circleSearch) {
						mList.add(userInfo);
						mCircleAdapter = new CircleAdapter(getActivity());
						listView.setAdapter(mCircleAdapter);
						mCircleAdapter.notifyList(mList);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (!ClickHelperUtils.isFastClick()) {
									Bundle bundle = new Bundle();
									bundle.putString("FROM", "other_person");
									bundle.putSerializable("other_person_info", (Serializable) mList.get(position - headerCount));
									bundle.putBoolean("is_friend", mList.get(position - headerCount).is_friend());
									Intent intent = new Intent(getActivity(), PersonalInformationActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						});
					}
				}
			} else {
				mRefreshWidget.setVisibility(View.GONE);
				alumnus_no_data.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Loads second-department facets for the chosen organization, first department and start year.
	 * The page fields are null, and the last argument names the facet that is read back through
	 * getSecond_dept_name.
	 */
	private class GetSecondDepartmentTask extends AsyncTask<Void, Void, CircleSearchObject> {
		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.SCHOOL_MATE), null, null, false,
					null, null, null, organization, first_department, null, start_year, null, "second_dept_name");
		}
		
		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			if (result != null && result.isSuccess()) {
				Facet facets = result.getFacets();
				if (facets != null) {
					// The old list is cleared before the field is pointed at the new facet list.
					if (second_departments != null) {
						second_departments.clear();
					}
					second_departments = facets.getSecond_dept_name();
					// A null facet list leaves the current adapter in place; unlike the start-year
					// level, this level shows no empty state.
					if (second_departments != null) {
						CircleSearchAdapter mAdapter = new CircleSearchAdapter(getActivity(), second_departments);
						listView.setAdapter(mAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (!ClickHelperUtils.isFastClick()) {
									Bundle bundle = new Bundle();
									bundle.putString("bundle_org_name", organization);
									bundle.putString("bundle_start_year", start_year);
									bundle.putString("bundle_first_depm_name", first_department);
									// Forwards the current filters plus the picked second
									// department with level 2222, so the new screen lists users.
									bundle.putString("bundle_second_depm_name", second_departments.get(position - headerCount).getName());
									bundle.putInt("bundle_number", 2222);
									// Starts the hosting activity's own class again, so each level
									// gets its own screen driven by the extras above.
									Intent intent = new Intent(getActivity(), getActivity().getClass());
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
	 * Loads first-department facets filtered by organization and start year only; picking one
	 * opens level 1111 with that department.
	 */
	private class GetFirstDepartmentTask extends AsyncTask<Void, Void, CircleSearchObject> {
		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.SCHOOL_MATE), null, null, false,
					null, null, null, organization, null, null, start_year, null, "first_dept_name");
		}
		
		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			if (result != null && result.isSuccess()) {
				Facet facets = result.getFacets();
				if (facets != null) {
					if (first_dept_name != null) {
						first_dept_name.clear();
					}
					first_dept_name = facets.getFirst_dept_name();
					if (first_dept_name != null) {
						CircleSearchAdapter mAdapter = new CircleSearchAdapter(getActivity(), first_dept_name);
						listView.setAdapter(mAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (!ClickHelperUtils.isFastClick()) {
									Bundle bundle = new Bundle();
									bundle.putString("bundle_org_name", organization);
									bundle.putString("bundle_start_year", start_year);
									// The tapped name becomes the first-department filter of the
									// next screen.
									bundle.putString("bundle_first_depm_name", first_dept_name.get(position - headerCount).getName());
									bundle.putInt("bundle_number", 1111);
									Intent intent = new Intent(getActivity(), getActivity().getClass());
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
	 * Entry level: asks for start-year facets filtered by organization only, then opens level 4444
	 * with the picked year.
	 */
	private class GetStartYearDepartmentTask extends AsyncTask<Void, Void, CircleSearchObject> {
		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.SCHOOL_MATE), null, null, false,
					null, null, null, organization, null, null, null, null, "exp_start_year");
		}
		
		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			if (result != null && result.isSuccess()) {
				Facet facets = result.getFacets();
				if (facets != null) {
					if (start_years != null) {
						start_years.clear();
					}
					start_years = facets.getExp_start_year();
					if (start_years != null) {
						CircleSearchAdapter mAdapter = new CircleSearchAdapter(getActivity(), start_years);
						listView.setAdapter(mAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (!ClickHelperUtils.isFastClick()) {
									Bundle bundle = new Bundle();
									// The picked year is added to the organization for the 4444 level.
									bundle.putString("bundle_org_name", organization);
									// Subtracting headerCount maps the tapped row to its facet
									// entry; for example, row 3 maps to start_years index 2.
									bundle.putString("bundle_start_year", start_years.get(position - headerCount).getName());
									bundle.putInt("bundle_number", 4444);
									Intent intent = new Intent(getActivity(), getActivity().getClass());
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						});
					} else {
						// Unlike the department levels, a missing year list or facet object shows
						// the empty state here; a failed response leaves the screen unchanged.
						mRefreshWidget.setVisibility(View.GONE);
						alumnus_no_data.setVisibility(View.VISIBLE);
					}
				} else {
					mRefreshWidget.setVisibility(View.GONE);
					alumnus_no_data.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}

/*
 * Lets the user browse colleagues level by level, with one activity class serving every level. An
 * int extra picks the level: -1 lists organizations, 0 lists first-level departments of a chosen
 * organization, 1111 lists second-level departments, and 2222 lists the colleagues themselves, one
 * page at a time. The same level code picks which background search runs at startup and on each
 * pull-down or pull-up. Each search delivers its result on the main thread, where onPostExecute
 * installs a new adapter and click handler. A click on a department-type row starts a new instance
 * carrying the names chosen so far plus the next level code, while a colleague row opens a
 * profile. The two colleague tasks share mList and mPageIndex for paging.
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
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.circle.adapter.CircleAdapter;
import com.telvizo.client.ym.view.circle.adapter.CircleSearchAdapter;
import com.telvizo.client.ym.view.common.activity.AuthenticatedActivity;
import com.telvizo.client.ym.view.dialog.TelvizoDialog;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 同事列表界面，按机构、一级科室、二级科室逐级浏览同事
 */
public class ColleagueActivity extends AuthenticatedActivity {
	/**
	 * Extra key for the expected colleague count that showActivity stores and initData reads into
	 * colleague.
	 */
	private static final String COLLEAGUE = "COLLEAGUE";
	private TextView title;
	/**
	 * Empty-state view, shown in place of the list when a level has nothing to show.
	 */
	private LinearLayout friend_no_data;
	PullToRefreshListView mRefreshWidget;
	private ListView listView;
	/**
	 * Names chosen at earlier levels, read from extras and passed to the search as filters; they
	 * are null until their level has been chosen.
	 */
	private String organization, first_department, second_department;
	private CircleAdapter mCircleAdapter;
	/**
	 * Offset sent with the first colleague page, so a pull-down always starts again from the first
	 * colleague.
	 */
	private String default_index = "0";
	/**
	 * Offset that GetMoreColleagueTask sends for the next page; it is kept as a count of
	 * colleagues, not a page number.
	 */
	private int mPageIndex = 0;
	private static final int PAGE_SIZE = 10;
	/**
	 * Colleagues loaded so far at level 2222; the adapter and the row click handlers both index
	 * into it.
	 */
	List<UserInfo> mList = new ArrayList<UserInfo>();
	/**
	 * Level code from the extra; it is -1 when the extra is absent, as when the activity is opened
	 * through showActivity.
	 */
	int number;
	/**
	 * Widened from the int extra; it defaults to 0 at deeper levels, where only GetCircleTask
	 * would read it and that task never runs.
	 */
	private long colleague;
	private TextView tv_go_back_circle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each level's instance registers itself here and unregisters in onDestroy, and also joins
		// SaveActivityList, which the back-to-circle link clears.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_connection_my_friends);
		SaveActivityList.getInstance().add(this);
		// initView must run before initData, because the tasks started there use the views;
		// listView is set after the task starts, which works because onPostExecute runs only after
		// onCreate has returned.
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
		// Taps that come too quickly after the previous one are dropped, so a double tap cannot
		// start the same screen twice.
		if (!ClickHelperUtils.isFastClick()) {
			switch (view.getId()) {
			case R.id.common_custom_actionbar_back:
				// 0 is the value of Activity.RESULT_CANCELED.
				setResult(0);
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

	@Override
	public void onError(int code, int error, String message) {
	}

	/**
	 * Entry point for the top level: no bundle_number extra is set, so number becomes -1 and the
	 * organization list loads.
	 */
	public static void showActivity(Activity activity, int colleague) {
		activity.startActivity(new Intent(activity, ColleagueActivity.class).putExtra(COLLEAGUE, colleague));
	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.common_custom_actionbar_title);
		title.setText(R.string.relation_colleague);
		friend_no_data = (LinearLayout) this.findViewById(R.id.friend_no_data);
		mRefreshWidget = (PullToRefreshListView) this.findViewById(R.id.listview);
		tv_go_back_circle = (TextView) this.findViewById(R.id.tv_go_back_circle);
	}

	/**
	 * Starts the first load for the level; any level code outside the four cases starts nothing,
	 * and the list stays empty.
	 */
	private void initData() {
		Intent mIntent = getIntent();
		mCircleAdapter = new CircleAdapter(this);
		if (mIntent != null) {
			organization = mIntent.getStringExtra("bundle_org_name");
			first_department = mIntent.getStringExtra("bundle_first_depm_name");
			second_department = mIntent.getStringExtra("bundle_second_depm_name");
			number = mIntent.getIntExtra("bundle_number", -1);
			colleague = mIntent.getIntExtra(COLLEAGUE, 0);
			switch (number) {
			case -1:
				GetCircleTask mGetCircleTask = new GetCircleTask();
				mGetCircleTask.execute();
				break;
			case 0:
				new GetFirstDepartmentTask().execute();
				break;
			case 1111:
				new GetSecondDepartmentTask().execute();
				break;
			case 2222:
				new GetColleagueTask().execute();
				break;
			default:
				break;
			}

		}
	}

	private void initRefreshWidget() {
		// Turns on both pull directions; handleRefreshEvent decides what each one reloads.
		mRefreshWidget.setMode(PullToRefreshBase.Mode.BOTH);

	}

	private void initListView() {
		// The inner ListView gets every adapter and click listener; the widget's own header rows
		// are why clicks subtract listHeaderCount.
		listView = mRefreshWidget.getRefreshableView();

	}

	/**
	 * A pull-down reruns the level's startup task. A pull-up differs only at level 2222, where it
	 * appends the next page; at every other level it just reloads the same facet list.
	 */
	private void handleRefreshEvent() {
		mRefreshWidget.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (number) {
				case -1:
					GetCircleTask mGetCircleTask = new GetCircleTask();
					mGetCircleTask.execute();
					break;
				case 0:
					new GetFirstDepartmentTask().execute();
					break;
				case 1111:
					new GetSecondDepartmentTask().execute();
					break;
				case 2222:
					new GetColleagueTask().execute();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (number) {
				case -1:
					GetCircleTask mGetCircleTask = new GetCircleTask();
					mGetCircleTask.execute();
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
	 * Invitation shown when no organizations come back; accepting opens ExpandCircleActivity.
	 */
	private void showDialog() {
		final TelvizoDialog dialog = new TelvizoDialog(ColleagueActivity.this);
		dialog.setMessage(getString(R.string.invite_colleague));
		dialog.setNegativeButton(getString(R.string.talk_about_later), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(getString(R.string.make_friend), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!ClickHelperUtils.isFastClick()) {
					ExpandCircleActivity.showActivity(ColleagueActivity.this);
					dialog.dismiss();
				}

			}
		});
		dialog.show();
	}

	private class GetCircleTask extends AsyncTask<Void, Void, CircleSearchObject> {

		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			// No filters are set; the last argument names the facet wanted, matching the
			// getOrg_name list read back in onPostExecute.
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.COLLEAGUE),
					null, null, false, null, null, null, null,
					null, null,null,null,"org_name");
		}

		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			// The spinner is stopped before the result is checked, so a failed or null result
			// still ends the refresh.
			mRefreshWidget.onRefreshComplete();
			if (result != null && result.isSuccess()) {
				long size = result.getTotal();
				// If the search total differs from the count passed to showActivity, a notice
				// dialog appears; for example, 12 passed and a total of 15 shows it.
				if(size != colleague){
					showDialogShowRepeat();
				}
				Facet mList = result.getFacets();
				if (result.getResult() != null && result.getResult().size() > 0) {
					// Non-empty result users are cached in shared preferences.
					SharedPreferencesUtil.saveUserInfoList(ColleagueActivity.this, result.getResult());
				}
				// No facets, a null organization list and an empty one all lead to the same
				// outcome: the list is hidden, the empty state shows and the invitation dialog
				// opens.
				if (mList != null) {
					final List<Facet.CommonCount> org = mList.getOrg_name();
					if (org != null) {
						if (org.size() != 0) {
							listView.setAdapter(new CircleSearchAdapter(ColleagueActivity.this, org));
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if (!ClickHelperUtils.isFastClick()) {
										Bundle b = new Bundle();
										b.putString("bundle_org_name",
												org.get(position - listHeaderCount).getName());
										b.putInt("bundle_number", 0);
										Intent mIntent = new Intent(ColleagueActivity.this, ColleagueActivity.class);
										mIntent.putExtras(b);
										startActivity(mIntent);
									}
								}
							});
						} else {
							mRefreshWidget.setVisibility(View.GONE);
							friend_no_data.setVisibility(View.VISIBLE);
							showDialog();
						}
					} else {
						mRefreshWidget.setVisibility(View.GONE);
						friend_no_data.setVisibility(View.VISIBLE);
						showDialog();
					}

				} else {
					mRefreshWidget.setVisibility(View.GONE);
					friend_no_data.setVisibility(View.VISIBLE);
					showDialog();
				}
			}
		}
	}

	/**
	 * Notice about the differing colleague count; both of its buttons just close it.
	 */
	private void showDialogShowRepeat() {
		final TelvizoDialog dialog = new TelvizoDialog(ColleagueActivity.this);
		dialog.setMessage(getString(R.string.show_colleague_again));
		dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!ClickHelperUtils.isFastClick()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!ClickHelperUtils.isFastClick()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	private class GetFirstDepartmentTask extends AsyncTask<Void, Void, CircleSearchObject> {

		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			// Filters by the chosen organization and asks for the first-level department facet.
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.COLLEAGUE),
					null, null, false, null, null, null, organization,
					null, null,null,null,"first_dept_name");
		}

		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			// If the facets or their list are missing, the view is left as it was; there is no
			// empty-state branch at this level.
			mRefreshWidget.onRefreshComplete();
			if (result != null && result.isSuccess()) {
				Facet mList = result.getFacets();
				if (mList != null) {
					final List<Facet.CommonCount> first_depm_name = mList.getFirst_dept_name();
					if (first_depm_name != null) {
						listView.setAdapter(new CircleSearchAdapter(ColleagueActivity.this, first_depm_name));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (!ClickHelperUtils.isFastClick()) {
									Bundle b = new Bundle();
									b.putString("bundle_org_name", organization);
									b.putString("bundle_first_depm_name",
											first_depm_name.get(position - listHeaderCount).getName());
									// Opens the second-level department view, passing on the
									// organization and the chosen first-level department.
									b.putInt("bundle_number", 1111);
									Intent mIntent = new Intent(ColleagueActivity.this, ColleagueActivity.class);
									mIntent.putExtras(b);
									startActivity(mIntent);
								}
							}
						});
					}
				}
			}
		}
	}

	private class GetSecondDepartmentTask extends AsyncTask<Void, Void, CircleSearchObject> {

		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			// Adds the first-level department to the filters and asks for the second-level
			// department facet.
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.COLLEAGUE),
					null, null, false, null, null, null, organization,
					first_department, null, null,null,"second_dept_name");
		}

		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			// The back-to-circle link is shown whether or not the search succeeds.
			tv_go_back_circle.setVisibility(View.VISIBLE);
			if (result != null && result.isSuccess()) {
				Facet mList = result.getFacets();
				if (mList != null) {
					final List<Facet.CommonCount> seconddepartments = mList.getSecond_dept_name();
					if (seconddepartments != null) {
						listView.setAdapter(new CircleSearchAdapter(ColleagueActivity.this, seconddepartments));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (!ClickHelperUtils.isFastClick()) {
									Bundle b = new Bundle();
									b.putString("bundle_org_name", organization);
									b.putString("bundle_first_depm_name", first_department);
									b.putString("bundle_second_depm_name",
											seconddepartments.get(position - listHeaderCount).getName());
									// Opens the colleague list, filtered by all three chosen
									// names.
									b.putInt("bundle_number", 2222);
									Intent mIntent = new Intent(ColleagueActivity.this, ColleagueActivity.class);
									mIntent.putExtras(b);
									startActivity(mIntent);
								}
							}
						});
					}
				}
			}
		}
	}

	// 列表头部占用的条目数，点击位置需减去该值
	private int listHeaderCount = 1;

	private class GetColleagueTask extends AsyncTask<Void, Void, CircleSearchObject> {

		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			// Requests the first page, offset "0" and size "10", filtered by all three names; no
			// facet is asked for.
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.COLLEAGUE),
					default_index, String.valueOf(PAGE_SIZE), false, null, null, null, organization, first_department, second_department, null,null,null);
		}

		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			tv_go_back_circle.setVisibility(View.VISIBLE);
			mRefreshWidget.onRefreshComplete();
			// A successful pull-down replaces the shown colleagues instead of appending to them; a
			// failed one keeps them.
			if (result != null && result.isSuccess()) {
				mList.clear();
				// A successful pull-down restarts paging: the offset is reset to 0 and then moved
				// past the first page, so the next pull-up asks for offset 10. After two pull-ups it
				// is 30.
				mPageIndex = 0;
				mPageIndex = mPageIndex + PAGE_SIZE;
				List<UserInfo> colleagueList = result.getResult();
				// A null list shows the empty state, yet the cleared mList is still bound below;
				// an empty non-null list leaves the list visible with no rows.
				if (colleagueList == null) {
					listView.setVisibility(View.GONE);
					friend_no_data.setVisibility(View.VISIBLE);
				} else {
					for (UserInfo userInfo : colleagueList) {
						mList.add(userInfo);
					}
				}

				// The adapter is rebound on each load, and notifyList hands it the whole
				// accumulated mList.
				listView.setAdapter(mCircleAdapter);
				mCircleAdapter.notifyList(mList);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!ClickHelperUtils.isFastClick()) {
							Bundle b = new Bundle();
							b.putString("FROM", "other_person");
							// Passes the tapped UserInfo and its friend flag to the profile
							// screen.
							b.putSerializable("other_person_info", mList.get(position - listHeaderCount));
							b.putBoolean("is_friend", mList.get(position - listHeaderCount).is_friend());
							Intent mIntent = new Intent(ColleagueActivity.this, PersonalInformationActivity.class);
							mIntent.putExtras(b);
							ColleagueActivity.this.startActivity(mIntent);
						}
					}
				});
			} else {
				listView.setVisibility(View.GONE);
				friend_no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	private class GetMoreColleagueTask extends AsyncTask<Void, Void, CircleSearchObject> {

		@Override
		protected CircleSearchObject doInBackground(Void... params) {
			// Uses the current offset, so the first pull-up after a loaded first page asks for
			// colleagues 10 to 19.
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.COLLEAGUE),
					String.valueOf(mPageIndex), String.valueOf(PAGE_SIZE), false, null, null, null, organization,
					first_department, second_department, null,null,null);
		}

		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			if (result != null && result.isSuccess()) {
				// The offset moves forward by PAGE_SIZE only after a successful response.
				mPageIndex = mPageIndex + PAGE_SIZE;
				List<UserInfo> colleagueList = result.getResult();
				// A null page adds nothing, but the adapter is still refreshed with what was
				// already loaded.
				if (colleagueList != null) {
					for (UserInfo userInfo : colleagueList) {
						mList.add(userInfo);
					}
				}
				// Rebinding the adapter on each page shows the full list again rather than only
				// the new rows.
				listView.setAdapter(mCircleAdapter);
				mCircleAdapter.notifyList(mList);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!ClickHelperUtils.isFastClick()) {
							Bundle b = new Bundle();
							b.putString("FROM", "other_person");
							// Indices refer to the whole accumulated list, so rows from earlier
							// pages still open the right person.
							b.putSerializable("other_person_info", mList.get(position - listHeaderCount));
							b.putBoolean("is_friend", mList.get(position - listHeaderCount).is_friend());
							Intent mIntent = new Intent(ColleagueActivity.this, PersonalInformationActivity.class);
							mIntent.putExtras(b);
							ColleagueActivity.this.startActivity(mIntent);
						}
					}
				});
			}
		}
	}
}

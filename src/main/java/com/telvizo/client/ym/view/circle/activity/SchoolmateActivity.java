/*
 * Shows the user's schoolmate circle. On open it asks the feed service for the schoolmate search's
 * organization facet, lists each organization with its count, and opens an alumni list for a
 * tapped organization. When that organization list comes back empty, it switches to paging
 * individual schoolmates ten at a time, swaps the pull-to-refresh listener to that paging, and
 * accumulates the results in users. The expected total comes in the launching intent and is
 * checked against the server's total.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class SchoolmateActivity extends AuthenticatedActivity {

	@InjectView(R.id.common_custom_actionbar_title)
	TextView title;
	PullToRefreshListView mRefreshWidget;
	ListView listView;
	private LinearLayout friend_no_data;
	/**
	 * Count supplied by the caller through the SCHOOLMATE extra, or 0 when the extra is absent. A
	 * reply whose total differs, for example 5 passed and 7 returned, opens the repeat dialog.
	 */
	private int schoolmate;

	public static final String SCHOOLMATE = "SCHOOLMATE";

	private static final int PAGE_SIZE = 10;
	/**
	 * Start offset sent as the second search argument. It grows by PAGE_SIZE, so successive
	 * requests send 0, 10, 20 and so on.
	 */
	private int mPageIndex_classmate = 0;

	/**
	 * Organization facet entries currently shown. They are cleared and refilled on each
	 * organization reply, so a refresh replaces the rows rather than appending to them.
	 */
	List<Facet.CommonCount> mList = new ArrayList<Facet.CommonCount>();

	/**
	 * Schoolmates collected across all classmate pages. Each new page is appended and the whole
	 * list is bound again.
	 */
	List<UserInfo> users = new ArrayList<UserInfo>();

	/**
	 * True until the first classmate reply with data is handled. Only an empty reply while it is
	 * still true shows the no-data view; a later empty page keeps the rows already shown.
	 */
	private boolean isFirst = true;

	// offset subtracted from a clicked list position to get the item index
	int headerCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with the holder before the superclass runs, and removed again in onDestroy.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_connection_my_friends);
		SaveActivityList.getInstance().add(this);

		// initView must run before the tasks report back, because their results use mRefreshWidget
		// and friend_no_data. listView is assigned in initListView after the task starts, which is
		// still in time: onPostExecute is delivered on the main thread only after onCreate
		// returns.
		initView();
		getData();
		initRefreshWidget();
		initListView();
		// The first refresh listener re-runs the organization query for both pull directions. It
		// is replaced once the classmate fallback starts.
		handleRefreshEvent();

	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (ClickHelperUtils.isFastClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.action_expand_relation:
			ExpandCircleActivity.showActivity(this);
			break;
		case R.id.common_custom_actionbar_back:
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Launches this screen with the expected schoolmate count, which initView reads back under
	 * SCHOOLMATE.
	 */
	public static void showActivity(Activity activity, int schoolmate) {
		activity.startActivity(new Intent(activity, SchoolmateActivity.class)
				.putExtra(SCHOOLMATE, schoolmate));

	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.common_custom_actionbar_title);
		title.setText(R.string.relation_alumnus);
		friend_no_data = (LinearLayout) findViewById(R.id.friend_no_data);
		mRefreshWidget = (PullToRefreshListView) findViewById(R.id.listview);
		mList.clear();
		users.clear();
		Intent intent = this.getIntent();
		if (intent != null) {
			schoolmate = intent.getIntExtra(SCHOOLMATE, 0);
		}
	}

	private void getData() {
		new GetOrganizationTask().execute();
	}

	private void getData_classmate() {
		new GetClassmateTask().execute();
	};

	private void initRefreshWidget() {

		// BOTH enables pull-down and pull-up; the installed listener routes each one to the same
		// reload.
		mRefreshWidget.setMode(PullToRefreshBase.Mode.BOTH);

	}

	private void initListView() {

		listView = mRefreshWidget.getRefreshableView();

	}

	private void handleRefreshEvent() {

		mRefreshWidget
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						getData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						getData();

					}

				});

	}

	/**
	 * Installed only by the empty-list branch of the organization reply. From then on, both pull
	 * directions fetch the next classmate page at the current offset.
	 */
	private void handleRefreshEvent_classmate() {

		mRefreshWidget
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						getData_classmate();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						getData_classmate();

					}

				});

	}

	/**
	 * Builds a fresh CircleAdapter over the whole accumulated list on each call and routes row
	 * taps to the profile screen of the tapped user.
	 */
	private void setAdapterandGoto(ListView listView, final List<UserInfo> users) {
		final CircleAdapter mCircleAdapter = new CircleAdapter(this);

		listView.setAdapter(mCircleAdapter);

		mCircleAdapter.notifyList(users);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ClickHelperUtils.isFastClick()) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("FROM", "other_person");
				// With headerCount 1, a tap at position 3 reads users.get(2).
				bundle.putSerializable("other_person_info",
						(Serializable) users.get(position - headerCount));
				bundle.putBoolean("is_friend",
						users.get(position - headerCount).is_friend());
				Intent intent = new Intent(SchoolmateActivity.this,
						PersonalInformationActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});

	};

	private class GetOrganizationTask
			extends
			AsyncTask<Void, Void, com.telvizo.client.beans.bean.CircleSearchObject> {

		@Override
		protected com.telvizo.client.beans.bean.CircleSearchObject doInBackground(
				Void... params) {
			// Asks for the schoolmate search with no paging values and with the org_name field, so
			// the reply carries organization facets and a total.
			return RemotingFeedService
					.getCircleSearch(String.valueOf(Constants.SCHOOL_MATE), null, null, false,
							null, null, null, null, null, null, null, null,
							"org_name");

		}

		@Override
		protected void onPostExecute(
				com.telvizo.client.beans.bean.CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			// A dialog cannot be shown once the user has left the screen.
			if (isFinishing()) {
				return;
			}
			if (result != null && result.isSuccess()) {
				long schoolmate_get = result.getTotal();
				// A differing total only shows a warning; the facets are still processed below.
				if (schoolmate != schoolmate_get) {
					showDialogShowRepeat();
				}
				Facet facets = result.getFacets();

				// A null facet object, a null org_name list and a failed reply all end the same
				// way: the list is hidden, the no-data view is shown and the invite dialog opens.
				if (facets == null) {
					mRefreshWidget.setVisibility(View.GONE);
					friend_no_data.setVisibility(View.VISIBLE);
					showDialog();
				} else {

					List<Facet.CommonCount> list = facets.getOrg_name();
					mList.clear();
					if (list == null) {
						mRefreshWidget.setVisibility(View.GONE);
						friend_no_data.setVisibility(View.VISIBLE);
						showDialog();
						return;
					}
					for (Facet.CommonCount mCommonCount : list) {
						mList.add(mCommonCount);
					}
					// Only a non-empty list gets the organization adapter; an empty one falls
					// through to classmate paging.
					if (list.size() != 0) {
						listView.setAdapter(new CircleSearchAdapter(
								SchoolmateActivity.this, mList));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								if (ClickHelperUtils.isFastClick()) {
									return;
								}

								Bundle bundle = new Bundle();
								// Positions include headerCount here as well, so a tap at position
								// 1 opens the first organization.
								bundle.putString(
										"bundle_org_name", mList
												.get(position - headerCount)
												.getName());
								bundle.putInt("bundle_number", 0);
								Intent intent = new Intent(
										SchoolmateActivity.this,
										AlumnusActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);

							}

						});

					} else {
						// Fetches the first classmate page and swaps the refresh listener, so
						// later pulls page through classmates instead of repeating this query.
						new GetClassmateTask().execute();
						handleRefreshEvent_classmate();
					}
				}

			} else {

				mRefreshWidget.setVisibility(View.GONE);
				friend_no_data.setVisibility(View.VISIBLE);
				showDialog();
			}
		}
	};

	private class GetClassmateTask
			extends
			AsyncTask<Void, Void, com.telvizo.client.beans.bean.CircleSearchObject> {

		@Override
		protected com.telvizo.client.beans.bean.CircleSearchObject doInBackground(
				Void... params) {

			// The same schoolmate search, but paged by offset and PAGE_SIZE and without the facet
			// field, so the reply carries user results.
			return RemotingFeedService
					.getCircleSearch(String.valueOf(Constants.SCHOOL_MATE),
							String.valueOf(mPageIndex_classmate),
							String.valueOf(PAGE_SIZE), false, null, null, null,
							null, null, null, null, null, null);
		}

		@Override
		protected void onPostExecute(
				com.telvizo.client.beans.bean.CircleSearchObject result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();

			if (result != null && result.isSuccess()) {
				// The offset advances only after a successful reply, so a failed page is asked for
				// again.
				mPageIndex_classmate += PAGE_SIZE;

				List<UserInfo> list = result.getResult();
				if (list == null) {
					// A null page after earlier data binds the already collected users again,
					// unchanged.
					if (isFirst) {
						mRefreshWidget.setVisibility(View.GONE);
						friend_no_data.setVisibility(View.VISIBLE);
						isFirst = false;
					} else {
						setAdapterandGoto(listView, users);
					}
				} else {

					for (UserInfo mUserInfo : list) {
						users.add(mUserInfo);
					}
					setAdapterandGoto(listView, users);
					isFirst = false;
				}
			}
		}
	};

	/**
	 * Invitation prompt opened for each empty or failed organization reply. The positive button
	 * opens ExpandCircleActivity before dismissing.
	 */
	private void showDialog() {
		final TelvizoDialog dialog = new TelvizoDialog(this);
		dialog.setMessage(getString(R.string.invite_colleague));
		dialog.setNegativeButton(getString(R.string.talk_about_later),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();

					}

				});
		dialog.setPositiveButton(getString(R.string.make_friend),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (ClickHelperUtils.isFastClick()) {
							return;
						}
						ExpandCircleActivity.showActivity(SchoolmateActivity.this);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Shown when the caller's count differs from the server total; both buttons only dismiss it.
	 */
	private void showDialogShowRepeat() {
		final TelvizoDialog dialog = new TelvizoDialog(this);
		dialog.setMessage(getString(R.string.show_again_schoolmate));
		dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickHelperUtils.isFastClick()) {
					return;
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(getString(R.string.cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ClickHelperUtils.isFastClick()) {
							return;
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public void onError(int request_code, int error, String message) {

	}
}

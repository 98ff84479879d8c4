/*
 * Shows one channel's feed of discussions and articles as a pull-to-refresh list, with a popup for
 * filtering by tag and a button for publishing a new post. Pulling down runs a task that reloads
 * from offset 0 and replaces the list. Pulling up runs a task that appends the next page. Both
 * tasks mutate mSubjectList and userInfoList in place, because SubjectAdapter holds those same
 * lists. Each load also writes a per-row counter list to shared preferences under
 * "square_comment_count", kept in the same order as mSubjectList, and onResume copies those
 * counters back into the rows.
 */
package com.telvizo.client.ym.view.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.manager.impl.HomeManager;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.beans.bean.ChannelContent;
import com.telvizo.client.beans.home.Channel;
import com.telvizo.client.beans.home.ChannelTags;
import com.telvizo.client.beans.home.ReleaseArticleResult;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.home.UserProfileList;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.service.RequestCallback;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.network.ErrorMsg;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.home.activity.ArticleContentActivity;
import com.telvizo.client.ym.view.home.activity.CareerDevelopmentActivity;
import com.telvizo.client.ym.view.home.activity.DiscussContentActivity;
import com.telvizo.client.ym.view.home.activity.ReleaseActivity;
import com.telvizo.client.ym.view.home.adapter.SquareAllTypeAdapter;
import com.telvizo.client.ym.view.home.view.SubjectItem;
import com.telvizo.client.ym.view.my.adapter.SubjectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by CareerDevelopmentActivity, since onCreateView casts getActivity() to that
 * class and reads its channel.
 */
public class SquareFragment extends BaseFragment implements View.OnClickListener {

	private ImageView iv_tags_down;
	private LinearLayout ll_show_tags;
	private TextView tv_all_lable;
	/**
	 * Compared against Subject.type to pick which counter is cached (comment_count or
	 * virtual_count) and which detail screen opens.
	 */
	private final int TYPE_DISCUSS = 1;
	private final int TYPE_ARTICLE = 2;
	private LinearLayout ll_square_no_data;

	/**
	 * Tag id filter passed to every feed request; it stays null until a row is picked in the tag
	 * popup.
	 */
	private String tag;
	/**
	 * Popup row last picked; handed to the adapter so that row shows as selected the next time the
	 * popup opens.
	 */
	private int select_position;
	private long channel_id;
	public static final String	HAS_TAG	= "has_tag";
	public static final String	CHANNEL_ID	= "channel_id";
	public static final String	CHANNEL_NAME	= "channel_name";
	/**
	 * Replaced by each tag fetch with the server list plus a leading all-tags entry, and cleared
	 * after a pick.
	 */
	private List<ChannelTags.ChannelResult> mRusultList = new ArrayList<ChannelTags.ChannelResult>();
	private CareerDevelopmentActivity	activity;

	private SquareAllTypeAdapter adapter;
	PullToRefreshListView mRefreshWidget;
	private ListView subjectListView;
	private SubjectAdapter subjectAdapter;
	/**
	 * Shared with SubjectAdapter, so it must be changed with clear/add/addAll and never
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<Subject> mSubjectList = new ArrayList<Subject>();
	private List<UserInfo> userInfoList = new ArrayList<UserInfo>();
	private ImageView iv_release;
	private static final int PAGE_SIZE = 10;
	private int mPageIndex = 0;
	/**
	 * Resume counter: the first resume raises it from 0 to 1, and each later resume at 1 refreshes
	 * counters from preferences. onActivityResult raises it to 2 after a publish, so the resume
	 * that follows only drops it back to 1.
	 */
	private int enterCount=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ym_fragment_home_square, null);
		activity = (CareerDevelopmentActivity) getActivity();
		// The channel id is read once here and used by every feed and tag request for the life of
		// this view.
		channel_id = activity.getChannel().id;
		initView(view);
		initListener();

		initRefreshWidget();
		initListView();
		handleRefreshEvent();

		// Runs after the adapter and refresh listener are set, because the task's onPostExecute
		// uses subjectAdapter and mRefreshWidget.
		getSquareContent();

		Channel channel = ((CareerDevelopmentActivity)getActivity()).getChannel();
		// Hides the publish button for channels that do not allow client publishing.
		if(!channel.client_publish){
			iv_release.setVisibility(View.GONE);
		}

		//设置最新评论个数初始化
		List<Long> list = new ArrayList<Long>();
		// The true flag is the same one a full refresh uses, while load-more passes false.
		SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(),list,true,"square_comment_count");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult is delivered before onResume, so returning from ReleaseActivity with a
		// post lands here with the count at 2.
		if(enterCount==2){
			enterCount--;
		}else if(enterCount==1){
			List<Long> list = SharedPreferencesUtil.getCommentCount(YMApplication.getInstance(),"square_comment_count");
			if(null!=list&&list.size()>0&&null!=mSubjectList&&mSubjectList.size()>0){
				for (int i = 0; i < mSubjectList.size(); i++) {
					// Index i of the cached list is assumed to match row i of mSubjectList.
					// Refresh writes it in feed order, load-more adds to it, and a new post is
					// inserted at 0 on both sides.
					mSubjectList.get(i).comment_count = list.get(i);
				}
				subjectAdapter.notifyDataSetChanged();
			}
		}else{
			enterCount++;
		}
	}

	/* 获取发现总页面的内容   */
	private void getSquareContent() {
		// A fresh task is made each time because an AsyncTask instance can only be executed once.
		ChannelContentsListAsyncTask squareTask = new ChannelContentsListAsyncTask();
		squareTask.execute();
	}

	/* 获取发现总页面更多内容   */
	private void getMoreSquareContent() {
		MoreChannelContentsListAsyncTask squareMore = new MoreChannelContentsListAsyncTask();
		squareMore.execute();
	}

	private void initView(View view) {
		ll_square_no_data = (LinearLayout) view.findViewById(R.id.ll_square_no_data);
		iv_release = (ImageView) view.findViewById(R.id.iv_release);
		iv_tags_down = (ImageView) view.findViewById(R.id.iv_tags_down);
		ll_show_tags = (LinearLayout) view.findViewById(R.id.ll_show_tags);
		tv_all_lable = (TextView) view.findViewById(R.id.tv_all_lable);
		mRefreshWidget = (PullToRefreshListView) view.findViewById(R.id.ym_fragment_square_subject_list);
	}

	private void initListener() {
		iv_release.setOnClickListener(this);
		ll_show_tags.setOnClickListener(this);
		iv_tags_down.setOnClickListener(this);
		tv_all_lable.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat clicks are ignored so the popup or ReleaseActivity is not opened twice.
		if(!ClickHelperUtils.isFastClick()){
			switch (v.getId()) {
				case R.id.iv_release:
					// Request code 10000 is the one matched in onActivityResult to insert the
					// published post.
					Intent intent = new Intent(getActivity(), ReleaseActivity.class);
					intent.putExtra("FROM", 999);
					intent.putExtra(HAS_TAG, activity.getChannel().has_tag);
					intent.putExtra(CHANNEL_ID, activity.getChannel().id);
					intent.putExtra(CHANNEL_NAME, activity.getChannel().name);
					startActivityForResult(intent, 10000);
					break;

				// All three tag views open the same popup.
				case R.id.ll_show_tags:
					showArrows(v);
					break;
				case R.id.tv_all_lable:
					showArrows(v);
					break;
				case R.id.iv_tags_down:
					showArrows(v);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 10000:
				if (resultCode == Activity.RESULT_OK) {
					// Expects the published post as a ReleaseArticleResult under "release_result".
					// It becomes row 0, and the current user's stored profile is appended to
					// userInfoList.
					ReleaseArticleResult result = (ReleaseArticleResult) data.getSerializableExtra("release_result");
					mSubjectList.add(0, result.result);
					userInfoList.add(SharedPreferencesUtil.getUserInfo(getActivity()));
					subjectAdapter.notifyDataSetChanged();

					//当前人不需要再去获取缓存数据，直接加在第一个显示已读
					List<Long> list = SharedPreferencesUtil.getCommentCount(YMApplication.getInstance(),"square_comment_count");
					Subject newSubject = result.result;
					switch (newSubject.type){
						case TYPE_DISCUSS:
							// Prepends the new post's counter so the cached list stays aligned
							// with mSubjectList, which also gained the post at index 0. Type picks
							// the counter the same way the feed tasks do.
							list.add(0, newSubject.comment_count);
							break;
						case TYPE_ARTICLE:
							list.add(0, newSubject.virtual_count);
							break;
						default:
							list.add(0, newSubject.comment_count);
							break;
					}
					SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(),list,true,"square_comment_count");
					// Raises the count to 2 so the onResume that follows does not overwrite
					// counters from the cache.
					enterCount++;
				}
				break;
		}
	}

	/* 调用发现总页面标签列表          */
	private void showAllTopicPopup(final View parent) {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.ym_activity_square_type_popup, null);
		// A new popup is built on every open. The last constructor argument makes it focusable, so
		// it takes touches and back presses while shown.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing in any way resets the arrow that showArrows turned up.
				iv_tags_down.setImageResource(R.drawable.arrows_down);
			}
		});
		// The adapter starts empty and is filled asynchronously when getChannelTags returns.
		adapter = new SquareAllTypeAdapter(getActivity());
		listview.setAdapter(adapter);
		getChannelTags();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!ClickHelperUtils.isFastClick()){
					adapter.notifySelected(position);
					popupWindow.dismiss();
					iv_tags_down.setImageResource(R.drawable.arrows_down);
					// mRusultList is read before it is cleared. The picked row's id becomes the
					// filter, then rows are emptied and the feed reloads from offset 0.
					tag= mRusultList.get(position).getId()+"";
					select_position = position;
					mRusultList.clear();
					mSubjectList.clear();
					userInfoList.clear();
					subjectAdapter.notifyDataSetChanged();
					getSquareContent();
				}
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch reach the popup's own handling.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_window));
		popupWindow.showAsDropDown(parent);
	}



	/* 获取标签列表数据      */
	public void getChannelTags() {
		HomeManager myManager = new HomeManager();
		myManager.getInterestTag(getActivity(), ChannelTags.class, new RequestCallback<ChannelTags>() {
			@Override
			public void success(ChannelTags result) {
				if (result.getResult() != null) {
					// The server list replaces the field and gains an all-tags entry at index 0,
					// with only its name set. A size of 1 afterwards means the server sent no
					// tags.
					mRusultList = result.getResult(); // 此处只获取到标签列表
					ChannelTags channelTags = new ChannelTags();
					ChannelTags.ChannelResult channelResult= channelTags.new ChannelResult();
					channelResult.setName("全部标签");
					mRusultList.add(0,channelResult);
					adapter.notifyList(mRusultList,select_position);	//加载数据
					if (mRusultList.size() == 1) {
						showToast(getString(R.string.have_no_tags));
					}
				}
			}
			@Override
			public void failed(ErrorMsg error) {
				showToast(getString(R.string.get_interest_tags_fail) + error);
			}
		}, channel_id+"");
	}


	private void showArrows(View view) {

		// Arrow points up while the popup is open; the dismiss listener points it down again.
		iv_tags_down.setImageResource(R.drawable.arrows_up);
		showAllTopicPopup(view);
	}

	/* 条目点击事件    */
	private void handleListViewItemEvent() {
		// Called after every load, so each call replaces the previous listener rather than adding
		// one.
		subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if(!ClickHelperUtils.isFastClick()){
					SubjectItem itemView = (SubjectItem) view;
					UserInfo userInfo = itemView.getUserInfo();
					Subject subject = itemView.getSubject();
					Bundle bundle = new Bundle();
					bundle.putSerializable("subject", subject);
					bundle.putSerializable("USER_INFO", userInfo);
					// The clicked position is reduced by one to index mSubjectList; for example,
					// list position 3 maps to subject 2.
					bundle.putInt("subject_index", position - 1);
					bundle.putInt(Constants.FROM_MESSAGE_AND_HOME, Constants.FROM_MESSAGE_SUPPORT);
					goToActivityBySubjectType(position - 1, bundle);
				}
			}
		});
	}

	private void goToActivityBySubjectType(int index, Bundle bundle) {
		// The screen is chosen from mSubjectList at that index, while the bundle carries the
		// subject taken from the row view. Types other than 1 and 2 open nothing.
		Subject subject = mSubjectList.get(index);
		bundle.putString("accessory_path", "推荐页面，讨论/文章详情页面");
		bundle.putInt("FROM", 136);

		if (null != subject) {
			int type = subject.type;
			switch (type) {
				case TYPE_DISCUSS:
					goToNext(YMApplication.getInstance(), DiscussContentActivity.class, bundle);
					break;
				case TYPE_ARTICLE:
					goToNext(YMApplication.getInstance(), ArticleContentActivity.class, bundle);
					break;
			}
		}
	}


	/**
	 * 初始化Ptr视图
	 */
	private void initRefreshWidget() {

		// BOTH enables pull-down (reload) and pull-up (next page), handled in handleRefreshEvent.
		mRefreshWidget.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {

		// The inner ListView is what receives the adapter and item clicks.
		subjectListView = mRefreshWidget.getRefreshableView();
		subjectAdapter = new SubjectAdapter(getActivity(), mSubjectList, userInfoList);
		subjectListView.setAdapter(subjectAdapter);
	}
	/**
	 * 处理刷新事件
	 */
	private void handleRefreshEvent() {

		// 添加ptr下拉刷新事件侦听
		mRefreshWidget.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getSquareContent();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreSquareContent();
			}
		});
	}


	private class ChannelContentsListAsyncTask extends AsyncTask<Integer, String, ChannelContent> {

		@Override
		protected ChannelContent doInBackground(Integer... params) {
			// Always requests offset 0 with the current tag filter.
			return RemotingFeedService.getChannelContentListInfo(channel_id + "", tag, null, 0, PAGE_SIZE);
		}

		@Override
		protected void onPostExecute(ChannelContent result) {
			super.onPostExecute(result);
			// Stops the refresh indicator before any checks, so it also stops when the request
			// fails.
			mRefreshWidget.onRefreshComplete();
			// A failed refresh keeps the rows shown and the offset where they end.
			if(result == null){
				if (0 == mSubjectList.size()) {
					ll_square_no_data.setVisibility(View.VISIBLE);
				}
				if (mSubjectList.size() > 0) {
					ll_square_no_data.setVisibility(View.GONE);
				}
				return;
			}
			// mPageIndex is an item offset, not a page number: loads request offsets 0, 10, 20, …
			// with PAGE_SIZE 10. The first page covers offsets 0 to 9.
			mPageIndex = PAGE_SIZE;
			// getActivity() can be null if the fragment was detached while the request ran.
			if(result.getMeta() != null && getActivity() != null){
				if (((UserProfileList) result.getMeta()).profiles != null && ((UserProfileList) result.getMeta()).profiles.size() > 0) {
					SharedPreferencesUtil.saveUserInfoList(getActivity(), ((UserProfileList) result.getMeta()).profiles);
				}
			}
			if(result.getResult() != null && result.getResult().size() > 0){

				List<Long> list = new ArrayList<Long>();
				// Discussions cache comment_count and articles cache virtual_count; other types
				// cache comment_count.
				for (Subject subject : result.getResult()) {
					switch (subject.type){
						case TYPE_DISCUSS:
							list.add(subject.comment_count);
							break;
						case TYPE_ARTICLE:
							list.add(subject.virtual_count);
							break;
						default:
							list.add(subject.comment_count);
							break;
					}
				}
				// Saved with true, just as the empty list in onCreateView is.
				SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(),list,true,"square_comment_count");
			}
			// Rows are replaced even when the result list is null, which then leaves an empty list
			// and shows the no-data view.
			mSubjectList.clear();
			userInfoList.clear();
			if (result.getResult() != null) {
				mSubjectList.addAll(result.getResult());
			}
			if (result.getMeta() != null && ((UserProfileList) result.getMeta()).profiles != null) {
				userInfoList.addAll(((UserProfileList) result.getMeta()).profiles);
			}
			subjectAdapter.notifyDataSetChanged();
			// Re-registers the item click listener on the same ListView.
			handleListViewItemEvent();
			if (0 == mSubjectList.size()) {
				ll_square_no_data.setVisibility(View.VISIBLE);
			}
			if (mSubjectList.size() > 0) {
				ll_square_no_data.setVisibility(View.GONE);
			}
		}
	}


	private class MoreChannelContentsListAsyncTask extends AsyncTask<Integer, String, ChannelContent> {

		@Override
		protected ChannelContent doInBackground(Integer... params) {
			// Example: after a refresh mPageIndex is 10, so the first pull-up requests items 10 to
			// 19 and the next requests 20 to 29.
			return RemotingFeedService.getChannelContentListInfo(channel_id + "", tag, null, mPageIndex, PAGE_SIZE);
		}

		@Override
		protected void onPostExecute(ChannelContent result) {
			super.onPostExecute(result);
			mRefreshWidget.onRefreshComplete();
			if(result == null){
				if (0 == mSubjectList.size()) {
					ll_square_no_data.setVisibility(View.VISIBLE);
				}
				if (mSubjectList.size() > 0) {
					ll_square_no_data.setVisibility(View.GONE);
				}
				return;
			}
			// The offset advances by PAGE_SIZE as soon as a non-null result arrives, even when the
			// page has no items.
			mPageIndex = mPageIndex + PAGE_SIZE;
			if(result.getMeta() != null){
				if (((UserProfileList) result.getMeta()).profiles != null && ((UserProfileList) result.getMeta()).profiles.size() > 0) {
					SharedPreferencesUtil.saveUserInfoList(getActivity(), ((UserProfileList) result.getMeta()).profiles);
				}
			}
			if(result.getResult() != null && result.getResult().size() > 0){

				List<Long> list = new ArrayList<Long>();
				for (Subject subject : result.getResult()) {
					switch (subject.type){
						case TYPE_DISCUSS:
							list.add(subject.comment_count);
							break;
						case TYPE_ARTICLE:
							list.add(subject.virtual_count);
							break;
						default:
							list.add(subject.comment_count);
							break;
					}
				}
				// Saved with false, the flag load-more uses, so these counters belong after the
				// ones already cached for earlier rows.
				SharedPreferencesUtil.saveCommentCount(YMApplication.getInstance(),list,false,"square_comment_count");
			}
			if (result.getResult() != null) {
				// New rows go after the existing ones, matching the order in which their counters
				// were cached.
				mSubjectList.addAll(result.getResult());
			}
			if (result.getMeta() != null && ((UserProfileList) result.getMeta()).profiles != null) {
				userInfoList.addAll(((UserProfileList) result.getMeta()).profiles);
			}
			subjectAdapter.notifyDataSetChanged();
			handleListViewItemEvent();
			if (0 == mSubjectList.size()) {
				ll_square_no_data.setVisibility(View.VISIBLE);
			}
			if (mSubjectList.size() > 0) {
				ll_square_no_data.setVisibility(View.GONE);
			}
		}
	}

}

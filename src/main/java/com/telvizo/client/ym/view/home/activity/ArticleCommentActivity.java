/*
 * Shows the comments of one post in a pull-to-refresh list and lets the user like them, reply to
 * them, copy or report them, and post a new top-level comment. The post id comes from the
 * "subject" intent extra, and every fetch and post sends it to RemotingFeedService from an
 * AsyncTask whose result is applied on the UI thread. userInfoList and feedDtoList are the same
 * lists ArticleCommentAdapter was built with, so each change to them is followed by
 * notifyDataSetChanged. Adapter callbacks store the clicked index and reply target in fields, then
 * open the inline input bar or start a task that reads those fields when it is constructed. New
 * top-level comments are written in ReleaseActivity and come back through onActivityResult.
 */
package com.telvizo.client.ym.view.home.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.ChannelFeedMetaList;
import com.telvizo.client.beans.bean.ChannelFeedWithMetaList;
import com.telvizo.client.beans.bean.ChannelPublishWithMetaList;
import com.telvizo.client.beans.bean.LikeObject;
import com.telvizo.client.beans.bean.MetaFeedInfo;
import com.telvizo.client.beans.home.FeedDto;
import com.telvizo.client.beans.home.LikeDto;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.activity.ReportActivity;
import com.telvizo.client.ym.view.home.adapter.ArticleCommentAdapter;
import com.telvizo.client.ym.view.home.adapter.CommentMListAdapter;
import com.telvizo.client.ym.view.home.widget.EditTextPreIme;
import com.telvizo.client.ym.view.localCommonView.DetailCommentItem;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.activity.NativeTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *  文章评论详情
 */
public class ArticleCommentActivity extends NativeTitleActivity{

	private ListView comment_listview;
	/**
	 * Author profiles from every fetched page, used to look up names and profile data by user id;
	 * it can hold the same user more than once.
	 */
	private List<UserInfo> userInfoList = new ArrayList<UserInfo>();
	/**
	 * Top-level comments in display order; each FeedDto carries its own list of replies in
	 * comments.
	 */
	private List<FeedDto> feedDtoList = new ArrayList<FeedDto>();
	private ArticleCommentAdapter articleCommentAdapter;
	private LinearLayout ll_speak, ll_article_no_data, sent_layout;
	private EditTextPreIme edt_yldi_content;
	private Button btn_yldi_send;
	private PullToRefreshListView refreshListView;
	/**
	 * Server offset for the next load-more request; GetDateAsyncTask resets it to loadSize after a
	 * refresh and LoadMoreAsyncTask adds 10 after each page.
	 */
	private int mPageIndex = 10;
	private int loadSize = 10;
	/**
	 * position is the index in feedDtoList of the comment last clicked; mlistview_position is the
	 * index reported by a sub-list click.
	 */
	private int position, mlistview_position;
	/**
	 * Either LEVEL_TWO (reply to the comment itself) or LEVEL_THREE (reply to a user inside its
	 * sub-list); it decides the reply user id that LevelTwoAndThreeCommentAsyncTask sends.
	 */
	private int commentType;  //评论类型
	private long post_id;
	/**
	 * User answered by a LEVEL_THREE reply, set from the sub-list click that opened the input bar.
	 */
	private long reply_user_id;
	public final static int LEVEL_TWO = 1123;
	public final static int LEVEL_THREE = 4456;
	/**
	 * Request code used with ReleaseActivity; onActivityResult only reads results that carry this
	 * code.
	 */
	public final static int REQUEST_POST = 10000;

	public ArticleCommentActivity() {
		super(R.layout.ym_activity_home_article_comment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers with ActivityHolder before super.onCreate; onDestroy removes it again.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setActivityTitle(getString(R.string.ym_comment));
		setTitleBarRightButtonVisibility(View.GONE);
		init();
		// The "subject" extra must be present, because its id becomes post_id and every request
		// depends on it.
		Subject subject = (Subject) getIntent().getSerializableExtra("subject");
		post_id = subject.id;
		// Loads the first page at offset 0; the integer passed to execute is not read by
		// doInBackground in any of the tasks here.
		new GetDateAsyncTask().execute(1000);
	}

	private void init(){
		initView();
		articleCommentAdapter = new ArticleCommentAdapter(this, userInfoList, feedDtoList);
		comment_listview.setAdapter(articleCommentAdapter);
		// BOTH lets a pull down start a full refresh and a pull up start a load-more, as wired in
		// handleRefreshEvent.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		initListener();
	}

	private void initView(){

		ll_article_no_data = (LinearLayout) findViewById(R.id.ll_article_no_data);
		ll_speak = (LinearLayout) findViewById(R.id.ll_speak);
		edt_yldi_content = (EditTextPreIme) findViewById(R.id.edt_yldi_content);
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_view);
		sent_layout = (LinearLayout) findViewById(R.id.sent_layout);
		btn_yldi_send = (Button) findViewById(R.id.btn_yldi_send);
		comment_listview = refreshListView.getRefreshableView();
	}

	private void initListener(){
		ll_speak.setOnClickListener(ArticleCommentActivity.this);
		btn_yldi_send.setOnClickListener(this);
		handleRefreshEvent();
		articleCommentAdapter.setClickListener(new ArticleCommentAdapter.ClickListener() {
			@Override
			public void click(View clickView, DetailCommentItem commentItem, int clickType, int position, CommentMListAdapter commentMListAdapter) {
				// The clicked index is stored in a field. The async tasks read it when they are
				// created, so they act on the click that started them.
				ArticleCommentActivity.this.position = position;
				switch (clickType) {
					case DetailCommentItem.LEVEL_TWO_COMMENT:    //评论项点击
						commentType = LEVEL_TWO;
						showEditBox("");
						break;
					case DetailCommentItem.PRAISE:    //点赞
						// Chooses between unlike and like from the comment's current is_liked
						// flag, so the same button toggles the state.
						if (feedDtoList.get(position).is_liked) {
							new UnSupportAsyncTask().execute(1000);
						} else {
							new SupportAsyncTask().execute(1000);
						}
						break;
				}
			}

			@Override
			public void sublistclick(int type, CommentMListAdapter sublistAdapter, long click_user_id, int position, int mlist_posiiton, long click_reply_user_id, TextView sublistitem) {
				ArticleCommentActivity.this.position = position;
				mlistview_position = mlist_posiiton;
				switch (type){
					case DetailCommentItem.CLICK_NAME:   //人物头像
						Bundle bundle = new Bundle();
						// When the tapped user is the signed-in user, the own-profile screen opens
						// without any profile data in the bundle.
						if (click_user_id == SharedPreferencesUtil.getUserInfo(
								ArticleCommentActivity.this).getId()) {
							bundle.putString("FROM", "one_self");
							goToNext(ArticleCommentActivity.this,
									PersonalInformationActivity.class,
									bundle);
						} else {
							bundle.putString("FROM", "other_person");
							// The loop does not break, so with duplicate entries the last matching
							// profile is sent; with no match the bundle carries only "FROM".
							for (UserInfo user : userInfoList) {
								if (click_user_id == user.getId()) {
									bundle.putSerializable("other_person_info", user);
									bundle.putBoolean("is_friend", user.is_friend());
								}
							}
							goToNext(ArticleCommentActivity.this,
									PersonalInformationActivity.class,
									bundle);
						}
						break;
					case DetailCommentItem.LEVEL_THREE_COMMENT:    //子列表项点击
						reply_user_id = click_reply_user_id;
						commentType = ArticleCommentActivity.LEVEL_THREE;
						// The hint shows "回复：" plus the name from getUserName, or just the prefix
						// when no profile matches.
						showEditBox("回复：" + getUserName(click_reply_user_id));
						break;
				}
			}

			@Override
			public void longClick(View clickView, String content, int position, final long user_id, final long click_item_id) {
				itemLongClickImplement(ArticleCommentActivity.this, clickView, content, position, user_id, click_item_id);
			}
		});
	}

	private void setViewFocus(TextView tv) {
		tv.setFocusable(true);
		tv.setFocusableInTouchMode(true);
		tv.requestFocus();
		tv.requestFocusFromTouch();
	}

	private void handleRefreshEvent() {
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDateAsyncTask().execute(1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new LoadMoreAsyncTask().execute(1000);
					}
				});
	}

	public static void showActivity(Activity activity) {
		activity.startActivity(new Intent(activity,
				ArticleCommentActivity.class));
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickHelperUtils counts as too fast are dropped before any view id is checked.
		if(ClickHelperUtils.isFastClick()){
			return;
		}
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.ll_speak:
				Intent intent = new Intent(this, ReleaseActivity.class);
				intent.putExtra("FROM", 888);
				intent.putExtra("post_id", post_id);
				// Sends post_id and a post type of 2 to ReleaseActivity; the new comment returns
				// through onActivityResult under REQUEST_POST.
				intent.putExtra("post_type", 2);
				startActivityForResult(intent, REQUEST_POST);
				break;
			case R.id.btn_yldi_send:
				// Empty text shows a toast and more than 200 characters shows another; only text
				// that passes both checks hides the bar and is sent.
				if (("").equals(edt_yldi_content.getText().toString()) || edt_yldi_content.getText().toString() == null) {
					showToast("不能回复空内容，请填写内容");
				} else if (edt_yldi_content.getText().toString().length() > 200) {
					showToast("回复内容超过200字");
				} else {
					hideInputField();
					// The text stays in the field until the send succeeds, because onPostExecute
					// clears it only on a non-null result.
					new LevelTwoAndThreeCommentAsyncTask().execute(1000);
				}

				break;
		}
	}

	private class LoadMoreAsyncTask extends
			AsyncTask<Integer, String, ChannelFeedMetaList> {

		@Override
		protected ChannelFeedMetaList doInBackground(
				Integer... params) {
			// Requests loadSize comments starting at mPageIndex; for example after a refresh the
			// offset is 10, so this page covers items 10 to 19 and the offset becomes 20.
			return RemotingFeedService
					.getChannelContextInfo(post_id, mPageIndex,
							loadSize);
		}

		@Override
		protected void onPostExecute(
				ChannelFeedMetaList rpcMessage) {
			super.onPostExecute(rpcMessage);
			// The pull indicator is stopped on success and on failure alike, so the list never
			// stays in the refreshing state.
			refreshListView.onRefreshComplete();
			if (rpcMessage != null) {
				// The result's meta is cast to MetaFeedInfo; new profiles and comments are
				// appended after the ones already shown.
				userInfoList.addAll(((MetaFeedInfo) rpcMessage.getMeta()).profiles);
				feedDtoList.addAll(rpcMessage.getResult());
				articleCommentAdapter.notifyDataSetChanged();
				mPageIndex += 10;
				if (feedDtoList.size() == 0)
					ll_article_no_data.setVisibility(View.VISIBLE);
				if (feedDtoList.size() > 0)
					ll_article_no_data.setVisibility(View.GONE);
			} else {
				// On a null result the lists stay as they were, and the empty view still follows
				// their size.
				if (feedDtoList.size() == 0)
					ll_article_no_data.setVisibility(View.VISIBLE);
				if (feedDtoList.size() > 0)
					ll_article_no_data.setVisibility(View.GONE);
			}
		}

	}

	private class GetDateAsyncTask extends
			AsyncTask<Integer, String, ChannelFeedMetaList> {

		@Override
		protected ChannelFeedMetaList doInBackground(
				Integer... params) {
			return RemotingFeedService
					.getChannelContextInfo(post_id, 0, loadSize);
		}

		@Override
		protected void onPostExecute(
				ChannelFeedMetaList rpcMessage) {
			super.onPostExecute(rpcMessage);
			refreshListView.onRefreshComplete();
			if (rpcMessage != null) {
				// Both lists are cleared only when a result arrived, so a failed refresh keeps the
				// old comments on screen.
				userInfoList.clear();
				feedDtoList.clear();
				userInfoList.addAll(((MetaFeedInfo) rpcMessage.getMeta()).profiles);
				feedDtoList.addAll(rpcMessage.getResult());
				articleCommentAdapter.notifyDataSetChanged();
				// The next load-more starts right after the first page, for example at offset 10
				// with loadSize 10.
				mPageIndex = loadSize;
				if (feedDtoList.size() == 0)
					ll_article_no_data.setVisibility(View.VISIBLE);
				if (feedDtoList.size() > 0)
					ll_article_no_data.setVisibility(View.GONE);
			} else {
				if (feedDtoList.size() == 0)
					ll_article_no_data.setVisibility(View.VISIBLE);
				if (feedDtoList.size() > 0)
					ll_article_no_data.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int[] location = new int[2];
		float y;
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				y = ev.getY();
				if (sent_layout.getVisibility() == View.VISIBLE) {
					sent_layout.getLocationInWindow(location);
					// A press whose y lies above the top edge of sent_layout in window coordinates
					// closes the input bar; presses on the bar or below it leave it open.
					if(!(y >= location[1])) {
						hideInputField();
					}
				}
				break;
		}
		// The event always goes on to super, so the touch that closed the bar still reaches the
		// views under it.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_POST && resultCode == RESULT_OK){
			ChannelFeedWithMetaList feedWithMetaList = (ChannelFeedWithMetaList) data.getSerializableExtra("level_one_post_response");
			// The new top-level comment is put at index 0 so it appears first, and the list is
			// then scrolled to the top.
			feedDtoList.add(0, feedWithMetaList.getResult());
			if(feedWithMetaList.getMeta() != null && ((MetaFeedInfo) feedWithMetaList.getMeta()).profiles != null && ((MetaFeedInfo) feedWithMetaList.getMeta()).profiles.size() > 0)
				userInfoList.addAll(((MetaFeedInfo) feedWithMetaList.getMeta()).profiles);
			// The signed-in user's profile is added so the adapter can find a name for the author
			// of the new comment.
			userInfoList.add(SharedPreferencesUtil.getUserInfo(YMApplication.getInstance()));
			articleCommentAdapter.notifyDataSetChanged();
			comment_listview.setSelection(0);
		}
	}

	private String getUserName(long user_id){
		String userName = "";
		// Appends the signed-in user's profile to userInfoList before the search, so a reply aimed
		// at oneself still finds a name; the method returns "" when no profile matches.
		userInfoList.add(SharedPreferencesUtil.getUserInfo(YMApplication.getInstance()));
		for(UserInfo user : userInfoList){
			if(user_id == user.getId()){
				userName = user.getRealname();
				break;
			}
		}
		return userName;
	}


	private void hideInputField(){
		ll_speak.setVisibility(View.VISIBLE);
		sent_layout.setVisibility(View.GONE);
		// Hides the keyboard using the token of the edit field's window.
		InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_yldi_content.getWindowToken(), 0);
	}

	public void showEditBox(String replyName){
		ll_speak.setVisibility(View.GONE);
		sent_layout.setVisibility(View.VISIBLE);
		edt_yldi_content.requestFocus();
		// An empty replyName falls back to the generic comment hint from resources; otherwise the
		// reply prefix and name become the hint.
		if(BaseUtils.isEmpty(replyName)){
			edt_yldi_content.setHint(getResources().getString(R.string.comment_hint));
		}else{
			edt_yldi_content.setHint(replyName);
		}
		InputMethodManager imm = (InputMethodManager) edt_yldi_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it appears for the field that just took focus.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private class SupportAsyncTask extends
			AsyncTask<Integer, String, LikeObject> {

		private final FeedDto feed = feedDtoList.get(position);

		@Override
		protected LikeObject doInBackground(
				Integer... params) {
			return RemotingFeedService
					.getChannelLike(feed.feed_id,
							20);
		}

		@Override
		protected void onPostExecute(LikeObject rpcMessage) {
			super.onPostExecute(rpcMessage);
			if (rpcMessage != null) {
				// On success the same FeedDto object is updated in place, so the adapter shows the
				// new state without reloading; on a null result nothing changes.
				feed.is_liked = true;
				feed.like_summary = ((LikeDto) rpcMessage.getResult()).like_summary;
				articleCommentAdapter.notifyDataSetChanged();
			}
		}

	}

	private class UnSupportAsyncTask extends
			AsyncTask<Integer, String, LikeObject> {

		private final FeedDto feed = feedDtoList.get(position);

		@Override
		protected LikeObject doInBackground(
				Integer... params) {
			return RemotingFeedService
					.getChannelUnlike(feed.feed_id, 20);
		}

		@Override
		protected void onPostExecute(LikeObject rpcMessage) {
			super.onPostExecute(rpcMessage);
			if (rpcMessage != null) {
				feed.is_liked = false;
				// The like summary from the server replaces the local one, so counts follow the
				// server after an unlike.
				feed.like_summary = ((LikeDto) rpcMessage.getResult()).like_summary;
				articleCommentAdapter.notifyDataSetChanged();
			}
		}

	}

	private class LevelTwoAndThreeCommentAsyncTask extends AsyncTask<Integer, String, ChannelPublishWithMetaList>{

		private final FeedDto feed = feedDtoList.get(position);
		/**
		 * The text is read when the task is built, before any later edit to the field.
		 */
		private final String content = edt_yldi_content.getText().toString();

		@Override
		protected ChannelPublishWithMetaList doInBackground(Integer... params) {
			// A LEVEL_TWO reply sends 0L as the reply user id; a LEVEL_THREE reply sends the user
			// picked from the sub-list.
			return (commentType == LEVEL_TWO) ? RemotingFeedService.getChannelFeedPublish(content, feed.feed_id, 0L, false)
					: RemotingFeedService.getChannelFeedPublish(content, feed.feed_id, reply_user_id, false);
		}

		@Override
		protected void onPostExecute(ChannelPublishWithMetaList channelPublishWithMetaList) {
			super.onPostExecute(channelPublishWithMetaList);
			if(channelPublishWithMetaList != null){
				// The new reply is appended to the sub-comments of the comment chosen when the
				// send started.
				feed.comments.add(channelPublishWithMetaList.getResult());
				articleCommentAdapter.notifyDataSetChanged();
				// The field is cleared only after a successful post.
				edt_yldi_content.setText("");
			}
		}
	}
	/**
	 * 长按item实现方法
	 * @param item_view  弹窗依附的view
	 * @param content  复制的值
	 * @param user_id 当前创建item的人的user_id
	 * @param click_item_id 选择item的id
	 */
	private void itemLongClickImplement(final Context context, View item_view, final String content, int position, final long user_id, final long click_item_id){
		// The popup layout has two text views; the first is relabeled "复制" and copies the text,
		// and the second opens the report screen.
		View popView=LayoutInflater.from(this).inflate(R.layout.ym_layout_tag_text_popup_window_top, null);
		final PopupWindow popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView delete = (TextView)popView.findViewById(R.id.tv_normal_label_delete);
		delete.setText("复制");
		TextView repost = (TextView)popView.findViewById(R.id.tv_yltpwt_report);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(context, content);
				popupWindow.dismiss();
			}
		});
		repost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickHelperUtils.isFastClick())
					return;
				Bundle bundle = new Bundle();
				// The report is built from the clicked item's id and its author's id, with -1 as
				// the last argument.
				ReportRequest reportRequest = new ReportRequest(3, click_item_id, "", user_id, "首页面,讨论详情", -1);
				bundle.putSerializable(ReportActivity.INTENT_EXTRA_REPORT, reportRequest);
				goToNext(context, ReportActivity.class, bundle);
			}
		});
		popupWindow.setFocusable(true);
		// Focusable and outside-touchable together let a touch outside the popup dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		item_view.getLocationOnScreen(location);
		// Shows the popup 100dp to the left of and 60dp above the item's position on screen, with
		// the dip values turned into pixels.
		popupWindow.showAtLocation(item_view, Gravity.TOP, location[0] - (int) ViewUtil.dip2px(context, 100), location[1] - (int) ViewUtil.dip2px(context, 60));
	}

	@SuppressWarnings("deprecation")
	public static void copy(Context context, String content) {
		// Levels above HONEYCOMB use android.content.ClipboardManager; HONEYCOMB itself and lower
		// use android.text.ClipboardManager, and both paths end with the same toast.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager copy = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(content);
		} else {
			android.text.ClipboardManager copy = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(content);
		}
		Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Removes the entry that onCreate added to ActivityHolder before the activity is torn
		// down.
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

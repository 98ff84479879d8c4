/*
 * Shows one discussion topic with its comments and lets the user comment, reply, like, copy and
 * report. onCreate reads the topic, its author and its source page from the launching Intent's
 * extras and binds the header. A refresh task then loads the first page of comments into two
 * shared lists, comment feeds and the profiles they reference, which the adapter displays.
 * Pull-down reloads from offset 0 and pull-up appends from mPageIndex. Row actions run background
 * tasks that take their row from the shared position field when they are created and update that
 * FeedDto in place. Topic likes use FROM to decide whether like state lives in memory or in shared
 * preferences keyed by index.
 */
package com.telvizo.client.ym.view.home.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.ChannelFeedMetaList;
import com.telvizo.client.beans.bean.ChannelFeedWithMetaList;
import com.telvizo.client.beans.bean.ChannelPublishWithMetaList;
import com.telvizo.client.beans.bean.LikeObject;
import com.telvizo.client.beans.home.FeedDto;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.activity.ReportActivity;
import com.telvizo.client.ym.view.home.adapter.ArticleCommentAdapter;
import com.telvizo.client.ym.view.home.adapter.CommentMListAdapter;
import com.telvizo.client.ym.view.home.view.SubjectItem;
import com.telvizo.client.ym.view.home.widget.EditTextPreIme;
import com.telvizo.client.ym.view.localCommonView.DetailCommentItem;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.activity.NativeTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题内容页面
 * 
 */
public class DiscussContentActivity extends NativeTitleActivity implements
		OnClickListener {
	/**
	 * Profiles of users who appear in the comments, shared with the adapter; getUserName and the
	 * name-click handler search it by id. A refresh replaces its contents, while load-more and a
	 * new top-level post append to it.
	 */
	private List<UserInfo> userInfoList = new ArrayList<UserInfo>();

	/**
	 * Top-level comment feeds, passed as the same list object to the adapter, so every change here
	 * must be followed by notifyDataSetChanged. The position field indexes into this list.
	 */
	private List<FeedDto> feedDtoList = new ArrayList<FeedDto>();
	/**
	 * Read from the "subject" extra in initData; its id, type, creator and like_count drive
	 * loading, liking, inviting and reporting.
	 */
	private Subject subject;// 话题的内容
	/**
	 * Passed unchanged into every ReportRequest built here, for the topic and for single comments.
	 */
	private String accessory_path;
	/**
	 * Author of the topic, from the "USER_INFO" extra; opened as the other person's profile when
	 * the avatar belongs to someone other than the current user.
	 */
	private UserInfo discuss_user_info;
	private ListView comment_listview;
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Source code read from the Constants.FROM_MESSAGE_AND_HOME extra, or -1 when it is absent.
	 * FROM_MESSAGE_SUPPORT keeps topic like state in the like field, FROM_HOME_SUPPORT keeps it in
	 * shared preferences by index, and with any other value a like click does nothing.
	 */
	private int FROM;
	/**
	 * Position of this topic in the source page's list ("subject_index"); used as the key for
	 * stored like status and as the index into the stored comment count lists.
	 */
	private int index;

	private SubjectItem subjectItem;
	private RoundedImageView discuss_avatar;
	private LinearLayout ll_disucuss_no_data;
	private LinearLayout header;
	private ImageView iv_support_discuss;

	private ArticleCommentAdapter articleCommentAdapter;
	private LinearLayout sent_layout;
	private Button btn_yldi_send;
	private EditTextPreIme edt_yldi_content;
	private RelativeLayout bottom_bar;
	private LinearLayout ll_speak;
	/**
	 * Current like state of the topic, mirrored by iv_support_discuss through setImage.
	 */
	private boolean like;
	/**
	 * Report menu created by showPopup, kept so onClick can dismiss it; the long-click popup uses
	 * its own local window instead.
	 */
	private PopupWindow popupWindow;

	private long MaxCount = 999;

	// 话题加载参数

	private int mPageIndex = 10;
	/**
	 * Page size for both loads. A refresh requests offset 0 with 10 rows and sets mPageIndex to
	 * 10, so the next pull-up asks for offset 10, then 20, and so on.
	 */
	private int loadSize = 10;

	TextView praise;
	/**
	 * LEVEL_TWO for a reply to a top-level comment, LEVEL_THREE for a reply to a user inside one;
	 * the comment task reads it in the background when it runs, not when it is created.
	 */
	private int commentType;
	/**
	 * User being answered when commentType is LEVEL_THREE; sent as the reply target.
	 */
	private long reply_user_id;
	/**
	 * Row index into feedDtoList, set by the adapter callbacks before any row task is created.
	 */
	private int position;
	// 获取上个页面点击的话题的id
	private long post_id; // 话题id

	public DiscussContentActivity() {
		super(R.layout.ym_activity_home_discuss_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered with ActivityHolder before the base onCreate runs; onDestroy removes it
		// again.
		ActivityHolder.getInstance().add(DiscussContentActivity.this);
		super.onCreate(savedInstanceState);
		setActivityTitle(getString(R.string.discuss_content));
		setTitleBarRightButtonVisibility(View.VISIBLE);
		setTitleBarRightDrawable(R.drawable.ic_home_detail_three_point);
		// init must run before initListener because initListener attaches a listener to the
		// adapter that init creates, and initData must run before bindData and post_id because
		// both read subject.
		init();
		initListener();
		this.discuss_user_info = initData();
		bindData(discuss_user_info);
		// 获取话题上部信息内容
		post_id = (subject.id);
		new GetDateAsyncTask().execute(1000);// 获取数据
	}
	
	/**
	 * 绑定数据
	 * @param userInfo
	 */
	private void bindData(UserInfo userInfo){
		// Fills the header's SubjectItem and the like bar. With FROM_MESSAGE_SUPPORT the like
		// state comes from subject.isliked; with any other source it is read from stored status
		// for index.
		subjectItem.bindData(userInfo, subject);
		subjectItem.bindData(userInfo, subject);
		setText(subject.like_count);
		
		if(FROM == Constants.FROM_MESSAGE_SUPPORT){
			like = subject.isliked;
		}else{
			like = SharedPreferencesUtil.getLikeStatus(
					YMApplication.getInstance(), index);
		}
		setImage(like, iv_support_discuss);
	}

	/**
	 * The Intent must carry extras; getExtras returns null otherwise and the first getInt fails.
	 * Returns the topic author so onCreate can keep it and bind it.
	 */
	private UserInfo initData() {
		Bundle data = getIntent().getExtras();
		index = data.getInt("subject_index");
		subject = (Subject) data.get("subject");
		accessory_path = data.getString("accessory_path");
		FROM = data.getInt(Constants.FROM_MESSAGE_AND_HOME, -1);
		return (UserInfo) data.get("USER_INFO");
	}

	/**
	 * Mode.BOTH enables pull-down refresh and pull-up load-more on the same list; the inflated
	 * header carries the topic content above the comments.
	 */
	private void init() {
		initView();
		articleCommentAdapter = new ArticleCommentAdapter(this, userInfoList,
				feedDtoList);
		comment_listview.setAdapter(articleCommentAdapter);
		comment_listview.addHeaderView(header);
		pullToRefreshListView.setMode(Mode.BOTH);

	}

	/**
	 * Header views are looked up in the separately inflated header layout, all others in the
	 * activity layout. comment_listview is the inner ListView wrapped by the pull-to-refresh
	 * widget.
	 */
	private void initView() {
		bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);

		header = (LinearLayout) View.inflate(this,
				R.layout.ym_home_discuss_detail_header, null);
		LinearLayout ll_comment_count = (LinearLayout) header
				.findViewById(R.id.ll_comment_count);
		ll_disucuss_no_data = (LinearLayout) header
				.findViewById(R.id.ll_disucuss_no_data);
		// The comment count row in the header is never shown on this page.
		ll_comment_count.setVisibility(View.GONE);
		discuss_avatar = (RoundedImageView) header
				.findViewById(R.id.iv_user_avatar);
		subjectItem = (SubjectItem) header.findViewById(R.id.subject_view);
		praise = (TextView) findViewById(R.id.praise);
		iv_support_discuss = (ImageView) findViewById(R.id.iv_support_discuss);
		ll_speak = (LinearLayout) findViewById(R.id.ll_speak);
		edt_yldi_content = (EditTextPreIme) findViewById(R.id.edt_yldi_content);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		sent_layout = (LinearLayout) findViewById(R.id.sent_layout);
		btn_yldi_send = (Button) findViewById(R.id.btn_yldi_send);
		comment_listview = pullToRefreshListView.getRefreshableView();
	}

	private void initListener() {
		// Both the speak row and the send button go through onClick, which drops fast repeated
		// clicks.
		ll_speak.setOnClickListener(this);
		btn_yldi_send.setOnClickListener(this);

		discuss_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares the topic creator with the stored current user: the own id opens the
				// own profile, any other id passes discuss_user_info and its friend flag.
				long user_id = subject.creator;
				Bundle data = new Bundle();
				if (user_id == SharedPreferencesUtil.getUserInfo(
						DiscussContentActivity.this).getId()) {
					data.putString("FROM", "one_self");
					goToNext(DiscussContentActivity.this,
							PersonalInformationActivity.class, data);
				} else {
					data.putString("FROM", "other_person");
					data.putSerializable("other_person_info",
							discuss_user_info);
					data.putBoolean("is_friend", discuss_user_info.is_friend());
					goToNext(DiscussContentActivity.this,
							PersonalInformationActivity.class, data);
				}
			}
		});

		// Pull-down replaces both lists with the first page; pull-up appends the next page at
		// mPageIndex.
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDateAsyncTask().execute(1000);// 获取数据
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						new LoadMoreAsyncTask().execute(1000);// 加载更多
					}
				});

		articleCommentAdapter
				.setClickListener(new ArticleCommentAdapter.ClickListener() {

					@Override
					public void click(View view, DetailCommentItem detailItem,
							int foot_click_position, int parent_position,
							CommentMListAdapter commentListAdapter) {
						// The comment-send and like tasks take their row from the shared position
						// field when they are created, so this field must be set before any task
						// starts.
						DiscussContentActivity.this.position = parent_position;
						// LEVEL_TWO_COMMENT opens the input bar with the default hint; PRAISE
						// likes or unlikes the row depending on its current is_liked.
						switch (foot_click_position) {
						case DetailCommentItem.LEVEL_TWO_COMMENT: // 评论
							commentType = ArticleCommentActivity.LEVEL_TWO;
							showEditBox(null);
							break;

						case DetailCommentItem.PRAISE: // 点赞
							if (feedDtoList.get(parent_position).is_liked) {
								new UnSupportAsyncTask().execute(1000);
							} else {
								new SupportAsyncTask().execute(1000);
							}
							break;

						default:
							break;
						}

					}

					@Override
					public void sublistclick(int click_which_way_type,
							CommentMListAdapter commentListAdapter,
							long click_user_id, int click_auther_position,
							int click_parent_position, long click_reply_user_id,
							TextView textView) {

						// This sets the same shared position field that the comment-send task
						// takes its row from when it is created.
						DiscussContentActivity.this.position = click_auther_position;
						switch (click_which_way_type) {
						case DetailCommentItem.LEVEL_THREE_COMMENT: // 回复评论

							// Stored for the comment task, which sends it as the reply target; the
							// hint names the user when a matching profile is loaded.
							reply_user_id = click_reply_user_id;
							commentType = ArticleCommentActivity.LEVEL_THREE;
							showEditBox("回复："
									+ getUserName(click_reply_user_id));
							break;

						case DetailCommentItem.CLICK_NAME: // 点击名字
							Bundle data = new Bundle();
							// For another user, the loop looks the id up in userInfoList; if no
							// profile matches, the bundle carries only FROM, and if several match,
							// the last one wins.
							if (click_user_id == SharedPreferencesUtil
									.getUserInfo(DiscussContentActivity.this)
									.getId()) {
								data.putString("FROM", "one_self");
								goToNext(DiscussContentActivity.this,
										PersonalInformationActivity.class,
										data);
							} else {
								data.putString("FROM", "other_person");
								for (UserInfo userInfo : userInfoList) {
									if (click_user_id == userInfo.getId()) {
										data.putSerializable(
												"other_person_info", userInfo);
										data.putBoolean("is_friend",
												userInfo.is_friend());
									}
								}

								goToNext(DiscussContentActivity.this,
										PersonalInformationActivity.class,
										data);
							}
							break;
						}
					}

					@Override
					public void longClick(View detailItem, String itemContent,
							int item_position, long user_id, long click_item_id) {
						// Opens the copy and report popup next to the pressed comment.
						itemLongClickImplement(DiscussContentActivity.this,
								detailItem, itemContent, item_position,
								user_id, click_item_id);
					}
				});

	}

	@Override
	public void onNavigationBarSearchButtonClicked(View v) {
		super.onNavigationBarSearchButtonClicked(v);
		// Opens the report menu under the view that was clicked.
		showPopup(v);
	}

	@Override
	public void onClick(View v) {
		// Fast repeated clicks are ignored before the base class sees them.
		if (ClickHelperUtils.isFastClick()) {
			return;
		}

		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_speak:
			// Opens ReleaseActivity for a new top-level post on this topic; its result comes back
			// in onActivityResult under REQUEST_POST.
			Intent in = new Intent(this, ReleaseActivity.class);
			in.putExtra("FROM", 888);
			in.putExtra("post_id", post_id);
			in.putExtra("post_type", 2);
			startActivityForResult(in, ArticleCommentActivity.REQUEST_POST);
			break;
		case R.id.ll_praise: // 点赞或者取消点赞

			disMisPopwindow();
			// FROM_MESSAGE_SUPPORT toggles on the in-memory like; FROM_HOME_SUPPORT re-reads the
			// stored status first, so the choice follows the last saved state.
			switch (FROM) {

			case Constants.FROM_MESSAGE_SUPPORT:// 给个人中心的点赞

				if (like) {
					new DiscussUnSupportAsyncTask_Message().execute();
				} else {
					new DiscussSupprotAsyncTask_Message().execute();
				}
				break;

			case Constants.FROM_HOME_SUPPORT:// 给为个人中心的点赞
				like = SharedPreferencesUtil.getLikeStatus(
						YMApplication.getInstance(), index);// 获取当前的状态

				// Both tasks are created, but only the one matching the current state is executed.
				DiscussUnSupportAsyncTask unSupportAsyncTask = new DiscussUnSupportAsyncTask();
				DiscussSupprotAsyncTask supportAsyncTask = new DiscussSupprotAsyncTask();

				if (like) {
					unSupportAsyncTask.execute();
				} else {
					supportAsyncTask.execute();
				}
				break;

			default:
				break;
			}

			break;
		case R.id.ll_invite:// 邀请好友评论
			InviteFriendActivity.showActivity(DiscussContentActivity.this,
					subject.type, subject.id, subject.channel_id);
			break;
		case R.id.btn_yldi_send: // 回复说说
			if ("".equals(edt_yldi_content.getText().toString())
					|| edt_yldi_content.getText().toString() == null) {
				showToast("不能回复空内容，请填写内容");
				return;
			} else {
				// length counts UTF-16 chars, so 201 chars is rejected. After the keyboard is
				// hidden, the comment task is created, and it captures the text and row at that
				// moment.
				if (edt_yldi_content.getText().toString().length() > 200) {
					showToast("回复内容超过200字");
					return;
				}
				// 软键盘隐藏掉
				DiscussContentActivity.this.hideInputField();

				// 二级评论
				new LevelTwoAndThreeCommentAsyncTask().execute(1000);
			}
			break;
		case R.id.ll_report:// 举报话题

			disMisPopwindow();
			Bundle reportBundle = new Bundle();
			// Report of the whole topic: type 2, target subject.id, reported user subject.creator.
			ReportRequest reportRequest = new ReportRequest(
					2, subject.id, "", subject.creator,
					accessory_path, -1);
			reportBundle.putSerializable(ReportActivity.INTENT_EXTRA_REPORT,
					reportRequest);
			goToNext(this, ReportActivity.class, reportBundle);

			break;

		default:
			break;
		}

	}

	/**
	 * Safe to call before showPopup has ever created the window.
	 */
	private void disMisPopwindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 获取点击的位置，区别发送的内容和点击得位置
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On ACTION_DOWN while the send bar is shown, the touch's y is compared with the bar's top
		// in window coordinates: with the bar at 1500, a touch at 800 closes the input, while one
		// at 1600 keeps it open. Every event is still passed on to super.
		int[] l = new int[2];

		int ongodingX = 0;
		float ongoingY = 0;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			ongoingY = ev.getY();

			if (sent_layout.getVisibility() == View.VISIBLE) {
				sent_layout.getLocationInWindow(l);
				if (ongoingY >= l[1]) {
					ongodingX = 1;
				} else
					ongodingX = 0;

				if (ongodingX == 0) {
					hideInputField();

				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			break;

		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 隐藏输入框
	 */
	private void hideInputField() {
		// Reverses showEditBox: the bottom bar comes back, the send bar is hidden and the keyboard
		// is closed.
		bottom_bar.setVisibility(View.VISIBLE);
		sent_layout.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_yldi_content.getWindowToken(), 0); // 强制隐藏键盘
	}

	// ----------------------------------------handler------------------------

	/**
	 * 我的话题刷新数据
	 * 
	 */
	private class GetDateAsyncTask extends
			AsyncTask<Integer, String, ChannelFeedMetaList> {

		/**
		 * Always requests offset 0 with loadSize rows for post_id.
		 */
		@Override
		protected ChannelFeedMetaList doInBackground(Integer... params) {
			return RemotingFeedService
					.getChannelContextInfo(post_id, 0, loadSize);

		}

		@Override
		protected void onPostExecute(ChannelFeedMetaList rPCMessage) {
			super.onPostExecute(rPCMessage);
			// Called before the null check so the refresh spinner stops even when the request
			// fails.
			pullToRefreshListView.onRefreshComplete();
			if (rPCMessage != null) {
				// Lists are cleared only on success; a null result keeps the rows already shown.
				userInfoList.clear();
				feedDtoList.clear();

				userInfoList.addAll(rPCMessage.getMeta().profiles);
				feedDtoList.addAll(rPCMessage.getResult());

				articleCommentAdapter.notifyDataSetChanged();
				// Resets paging so the next load-more continues right after this first page.
				mPageIndex = loadSize;

				// Exactly one of these two checks applies, so the empty placeholder always matches
				// the current list size.
				if (feedDtoList.size() == 0) {
					ll_disucuss_no_data.setVisibility(View.VISIBLE);
				}
				if (feedDtoList.size() > 0) {
					ll_disucuss_no_data.setVisibility(View.GONE);
				}

			} else {
				if (feedDtoList.size() == 0) {
					ll_disucuss_no_data.setVisibility(View.VISIBLE);
				}
				if (feedDtoList.size() > 0) {
					ll_disucuss_no_data.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 加载更多数据 话题
	 * 
	 */
	private class LoadMoreAsyncTask extends
			AsyncTask<Integer, String, ChannelFeedMetaList> {

		@Override
		protected ChannelFeedMetaList doInBackground(Integer... params) {
			// Requests the next page starting at mPageIndex.
			return RemotingFeedService
					.getChannelContextInfo(post_id, mPageIndex, loadSize);

		}

		@Override
		protected void onPostExecute(ChannelFeedMetaList rPCMessage) {
			super.onPostExecute(rPCMessage);
			pullToRefreshListView.onRefreshComplete();
			// Requires meta as well, because the profiles are read from it.
			if (rPCMessage != null && rPCMessage.getMeta() != null) {

				userInfoList.addAll(rPCMessage.getMeta().profiles);
				feedDtoList.addAll(rPCMessage.getResult());

				articleCommentAdapter.notifyDataSetChanged();
				// Moves forward by 10, the same as loadSize, even if the server returned fewer
				// rows.
				mPageIndex = mPageIndex + 10;

				if (feedDtoList.size() == 0) {
					ll_disucuss_no_data.setVisibility(View.VISIBLE);
				}
				if (feedDtoList.size() > 0) {
					ll_disucuss_no_data.setVisibility(View.GONE);
				}

			} else {
				if (feedDtoList.size() == 0) {
					ll_disucuss_no_data.setVisibility(View.VISIBLE);
				}
				if (feedDtoList.size() > 0) {
					ll_disucuss_no_data.setVisibility(View.GONE);
				}
			}
		}
	}

	// 二级评论和三级评论
	private class LevelTwoAndThreeCommentAsyncTask
			extends
			AsyncTask<Integer, String, ChannelPublishWithMetaList> {
		/**
		 * Row and text are captured on the UI thread when the task is created, so later taps that
		 * change position or the text field do not affect this request. position must be a valid
		 * index in feedDtoList.
		 */
		private final FeedDto feed = feedDtoList.get(position);
		private final String content = edt_yldi_content.getText().toString();

		@Override
		protected ChannelPublishWithMetaList doInBackground(Integer... params) {
			// LEVEL_TWO sends 0 as the reply user; any other type sends reply_user_id.
			if (commentType == ArticleCommentActivity.LEVEL_TWO) {

				return RemotingFeedService
						.getChannelFeedPublish(content, feed.feed_id,
								0, false);
			} else {
				return RemotingFeedService
						.getChannelFeedPublish(content, feed.feed_id,
								reply_user_id, false);
			}
		}

		@Override
		protected void onPostExecute(ChannelPublishWithMetaList rPCMessage) {
			super.onPostExecute(rPCMessage);
			if (rPCMessage != null) {
				// Appends the returned comment to the row's own comments and clears the input; on
				// a null result the typed text is kept.
				feed.comments.add(rPCMessage.getResult());
				articleCommentAdapter.notifyDataSetChanged();
				edt_yldi_content.setText("");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ArticleCommentActivity.REQUEST_POST) {
			if (resultCode == RESULT_OK) {
				ChannelFeedWithMetaList sendViewBean = (ChannelFeedWithMetaList) data
						.getSerializableExtra("level_one_post_response");
				feedDtoList.add(0, sendViewBean.getResult());
				if (sendViewBean.getMeta() != null
						&& sendViewBean.getMeta().profiles != null
						&& sendViewBean.getMeta().profiles.size() > 0)
					userInfoList.addAll(sendViewBean.getMeta().profiles);
				userInfoList.add(SharedPreferencesUtil
						.getUserInfo(YMApplication.getInstance()));

				articleCommentAdapter.notifyDataSetChanged();
				comment_listview.setSelection(2);

				// 更新来源页面保存的评论数
				int from = getIntent().getIntExtra("FROM", -1);
				if (from != -1) {
					if (from == 19) {
						List<Long> list = SharedPreferencesUtil.getCommentCount(
								YMApplication.getInstance(),
								"home_comment_count");
						if (list != null && list.size() > 0) {
							long result = list.get(index);
							result = result + 1;
							list.set(index, result);
							SharedPreferencesUtil.saveCommentCount(
									YMApplication.getInstance(), list, true,
									"home_comment_count");
						} else {
							return;
						}
					}

					if (from == 136) {
						List<Long> list = SharedPreferencesUtil.getCommentCount(
								YMApplication.getInstance(),
								"square_comment_count");
						if (list != null && list.size() > 0) {
							long result = list.get(index);
							result = result + 1;
							list.set(index, result);
							SharedPreferencesUtil.saveCommentCount(
									YMApplication.getInstance(), list, true,
									"square_comment_count");
						} else {
							return;
						}
					}

					if (from == 137) {
						List<Long> list = SharedPreferencesUtil.getCommentCount(
								YMApplication.getInstance(),
								"recommend_comment_count");
						if (list != null && list.size() > 0) {
							long result = list.get(index);
							result = result + 1;
							list.set(index, result);
							SharedPreferencesUtil.saveCommentCount(
									YMApplication.getInstance(), list, true,
									"recommend_comment_count");
						}
					}

				}

			}
		}
	}

	// -------------------------------点赞,取消点赞---------------------------

	/**
	 * 取消点赞
	 * 
	 */
	private class UnSupportAsyncTask extends
			AsyncTask<Integer, String, LikeObject> {
		/**
		 * Row captured when the task is created, from the position set by the click callback.
		 */
		private final FeedDto feed = feedDtoList.get(position);

		@Override
		protected LikeObject doInBackground(Integer... params) {
			return RemotingFeedService
					.getChannelUnlike(feed.feed_id,
							20);

		}

		@Override
		protected void onPostExecute(LikeObject rPCMessage) {
			super.onPostExecute(rPCMessage);

			if (rPCMessage != null) {
				// On success the row is marked unliked and takes like_summary from the response;
				// on failure nothing changes.
				feed.is_liked = false;
				feed.like_summary = rPCMessage.getResult().like_summary;
				articleCommentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 点赞
	 * 
	 */
	private class SupportAsyncTask extends
			AsyncTask<Integer, String, LikeObject> {
		private final FeedDto feed = feedDtoList.get(position);

		@Override
		protected LikeObject doInBackground(Integer... params) {
			return RemotingFeedService.getChannelLike(
					feed.feed_id, 20);

		}

		@Override
		protected void onPostExecute(LikeObject rPCMessage) {
			super.onPostExecute(rPCMessage);

			if (rPCMessage != null) {
				// On success the row is marked liked and takes like_summary from the response.
				feed.is_liked = true;
				feed.like_summary = rPCMessage.getResult().like_summary;
				articleCommentAdapter.notifyDataSetChanged();

			}

		}
	}

	/**
	 * 取消点赞的请求(给个人中心点赞的请求用 )
	 * 
	 */
	private class DiscussUnSupportAsyncTask_Message extends
			AsyncTask<Integer, String, LikeObject> {
		@Override
		protected LikeObject doInBackground(Integer... params) {
			// Unlikes the topic itself by id and type.
			return RemotingFeedService.getChannelUnlike(
					subject.id, subject.type);
		}

		@Override
		protected void onPostExecute(LikeObject rPCMessage) {
			super.onPostExecute(rPCMessage);

			if (rPCMessage != null) {
				// Count comes from the response; the in-memory like flips only after the server
				// answered.
				setText(rPCMessage.getResult().like_count);
				like = !like;
				setImage(like, iv_support_discuss);
			}
		}
	}

	/**
	 * 取消赞的请求
	 * 
	 */
	private class DiscussUnSupportAsyncTask extends
			AsyncTask<Integer, String, LikeObject> {

		@Override
		protected LikeObject doInBackground(Integer... params) {
			// Unlikes the topic for the home source page.
			return RemotingFeedService.getChannelUnlike(
					subject.id, subject.type);

		}

		@Override
		protected void onPostExecute(LikeObject rPCMessage) {
			super.onPostExecute(rPCMessage);

			if (rPCMessage != null) {
				setText(rPCMessage.getResult().like_count);

				// Flips the stored status for index and reads it back, so the icon follows what is
				// saved.
				SharedPreferencesUtil.changeLikedStatus(
						YMApplication.getInstance(), index);

				like = SharedPreferencesUtil.getLikeStatus(
						YMApplication.getInstance(), index);// 获取当前的状态
				setImage(like, iv_support_discuss);
			}
		}
	}

	/**
	 * 点赞的请求（给个人中心的点赞）
	 * 
	 */
	private class DiscussSupprotAsyncTask_Message extends
			AsyncTask<Integer, String, LikeObject> {

		@Override
		protected LikeObject doInBackground(Integer... params) {
			// Likes the topic itself by id and type.
			return RemotingFeedService.getChannelLike(
					subject.id, subject.type);

		}

		@Override
		protected void onPostExecute(LikeObject rPCMessage) {
			super.onPostExecute(rPCMessage);

			if (rPCMessage != null) {
				// Count comes from the response; the in-memory like flips only after the server
				// answered.
				setText(rPCMessage.getResult().like_count);
				like = !like;
				setImage(like, iv_support_discuss);
			}
		}
	}

	/**
	 * 点赞的请求
	 * 
	 */
	private class DiscussSupprotAsyncTask extends
			AsyncTask<Integer, String, LikeObject> {

		@Override
		protected LikeObject doInBackground(Integer... params) {
			// Likes the topic for the home source page.
			return RemotingFeedService.getChannelLike(
					subject.id, subject.type);

		}

		@Override
		protected void onPostExecute(LikeObject rPCMessage) {
			super.onPostExecute(rPCMessage);

			if (rPCMessage != null) {
				setText(rPCMessage.getResult().like_count);
				// Flips the stored status for index and reads it back, so the icon follows what is
				// saved.
				SharedPreferencesUtil.changeLikedStatus(
						YMApplication.getInstance(), index);
				like = SharedPreferencesUtil.getLikeStatus(
						YMApplication.getInstance(), index);
				setImage(like, iv_support_discuss);
			}
		}
	}

	// ---------------------Methods----------------------------------

	/**
	 * 弹出编辑框
	 * 
	 * @param hit
	 */
	public void showEditBox(String hit) {
		// Swaps the bottom bar for the send bar and focuses the field. An empty hit falls back to
		// the default comment hint; toggleSoftInput then toggles the keyboard.
		bottom_bar.setVisibility(View.GONE);
		sent_layout.setVisibility(View.VISIBLE);
		edt_yldi_content.requestFocus();

		if (BaseUtils.isEmpty(hit)) {
			edt_yldi_content.setHint(getResources().getString(
					R.string.comment_hint));
		} else {
			edt_yldi_content.setHint(hit);
		}

		InputMethodManager imm = (InputMethodManager) edt_yldi_content
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 根据评论人的id查找对应的名字
	 * 
	 * @param id
	 * @return
	 */
	private String getUserName(long id) {
		// Returns the real name of the first profile with this id, or "" when none is loaded,
		// which leaves the reply hint as "回复：" alone.
		for (UserInfo userInfo : userInfoList) {
			if (id == userInfo.getId()) {
				return userInfo.getRealname();
			}
		}
		return "";
	}

	/**
	 * 设置点赞数量
	 * 
	 * @param count
	 */
	private void setText(long count) {

		// Label prefix built from the praise and left bracket resources.
		String praiseString = getString(R.string.praise)
				+ getString(R.string.left_bracket);

		// Counts up to MaxCount (999) are shown as they are. Larger counts show MaxCount
		// followed by plus_and_right_bracket, so 1000 shows as 999+.
		praise.setText(count <= MaxCount ? praiseString + count
				+ getString(R.string.right_bracket) : praiseString + MaxCount
				+ getString(R.string.plus_and_right_bracket));

	}

	/**
	 * 根据点赞状态设置点赞图标
	 */
	private void setImage(boolean like, ImageView imageView) {
		// Uses the like parameter, not the field, so callers choose which state is drawn.
		if (like) {
			imageView.setImageResource(R.drawable.img_support_item);
		} else {
			imageView.setImageResource(R.drawable.img_unsupport_item);
		}
	}

	/**
	 * 
	 * @param context
	 * @param detailItem
	 *            点击事件控件
	 * @param content
	 *            点击控件上的内容
	 * @param item_position
	 * @param user_id
	 *            此条评论人的id
	 * @param click_item_id
	 *            此条评论id
	 */
	private void itemLongClickImplement(final Context context,
			View detailItem, final String content, int item_position,
			final long user_id, final long click_item_id) {
		// Builds a popup with two actions: the delete label is reused as "复制" to copy the comment
		// text, and the report action sends type 3 with the comment id and its author.
		View popupView_top = LayoutInflater.from(DiscussContentActivity.this)
				.inflate(R.layout.ym_layout_tag_text_popup_window_top, null);
		final PopupWindow popupWindow = new PopupWindow(popupView_top,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		TextView delete = (TextView) popupView_top
				.findViewById(R.id.tv_normal_label_delete);
		delete.setText("复制");

		TextView repost = (TextView) popupView_top
				.findViewById(R.id.tv_yltpwt_report);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				copy(context, content);
				popupWindow.dismiss();
			}
		});

		repost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				ReportRequest reportRequest = new ReportRequest(
						3, click_item_id, "", user_id,
						accessory_path, -1);
				bundle.putSerializable(ReportActivity.INTENT_EXTRA_REPORT,
						reportRequest);
				goToNext(context, ReportActivity.class, bundle);
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable lets outside touches dismiss the window on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Shows the popup 100dp left of and 50dp above the pressed item's on-screen position.
		int[] location = new int[2]; // 获取坐标
		detailItem.getLocationOnScreen(location);
		popupWindow.showAtLocation(detailItem, Gravity.TOP, location[0]
				- (int) ViewUtil.dip2px(context, 100), location[1]
				- (int) ViewUtil.dip2px(context, 50));
	}

	/**
	 * 复制字符串
	 * 
	 * @param content
	 * @param context
	 */
	public static void copy(Context context, String content) {
		// 得到剪贴板管理器
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager cmb = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content);
		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content);
		}

		Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出举报菜单
	 * 
	 */
	private void showPopup(View anchor) {
		// The share row and its divider are hidden, so only report is visible. Its click goes
		// through onClick, which dismisses the window through the popupWindow field.
		@SuppressLint("InflateParams")
		View popupView_top = LayoutInflater.from(this).inflate(
				R.layout.ym_square_add_release, null);
		popupWindow = new PopupWindow(popupView_top, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		LinearLayout ll_share = (LinearLayout) popupView_top
				.findViewById(R.id.ll_share);

		View line = popupView_top.findViewById(R.id.line);
		line.setVisibility(View.GONE);
		ll_share.setVisibility(View.GONE);

		// 点击事件添加给两个按钮
		LinearLayout ll_report = (LinearLayout) popupView_top
				.findViewById(R.id.ll_report);

		ll_share.setOnClickListener(this);
		ll_report.setOnClickListener(this);
		popupWindow.setTouchable(true);
		// Returning false lets every touch reach the popup's own views.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	protected void onDestroy() {
		// Removes the entry added in onCreate before the base class tears down.
		ActivityHolder.getInstance().remove(DiscussContentActivity.this);
		super.onDestroy();
	}

}

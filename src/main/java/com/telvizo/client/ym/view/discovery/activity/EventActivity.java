/*
 * Shows an event's posts and their comments in a pull-to-refresh list, and lets the user like a
 * post, reply to it, copy or report an entry, and open a page to publish a new post. onCreate
 * reads the EventInfo extra, builds the views in init, starts the first-page load, then adds a
 * header chosen by event_type. Background AsyncTasks call RemotingFeedService and, back on the UI
 * thread, change the feedDtoList and userInfoList that ArticleCommentAdapter reads, then notify
 * it. Row clicks store position, commentType and reply_user_id in fields, and the like and publish
 * tasks read them, so these fields must be set before such a task is created.
 */
package com.telvizo.client.ym.view.discovery.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.ChannelFeedWithMetaList;
import com.telvizo.client.beans.bean.ChannelPublishWithMetaList;
import com.telvizo.client.beans.bean.EventFeedMetaList;
import com.telvizo.client.beans.bean.EventLikeObject;
import com.telvizo.client.beans.home.CommentsDto;
import com.telvizo.client.beans.home.FeedDto;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.activity.ReportActivity;
import com.telvizo.client.ym.view.home.activity.ReleaseActivity;
import com.telvizo.client.ym.view.home.adapter.ArticleCommentAdapter;
import com.telvizo.client.ym.view.home.adapter.CommentMListAdapter;
import com.telvizo.client.ym.view.home.widget.EditTextPreIme;
import com.telvizo.client.ym.view.localCommonView.DetailCommentItem;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.activity.NativeTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class EventActivity extends NativeTitleActivity {
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private View header;
	private ImageView iv_release;
	private ArticleCommentAdapter adapter;
	/**
	 * Number of posts asked for per page, and also the step added to mPageIndex after each page
	 * that loads.
	 */
	private int mPageSize = 10;
	/**
	 * Offset of the next page for pull-up loading. It starts one page in because the first load
	 * always asks from 0; after the first page and two more pages it is 10, 20, then 30.
	 */
	private int mPageIndex = mPageSize;
	/**
	 * The same list object is handed to the adapter, so it is changed in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<FeedDto> feedDtoList = new ArrayList<FeedDto>();
	/**
	 * Profiles used to turn user ids into names and profile data; shared with the adapter like
	 * feedDtoList.
	 */
	private List<UserInfo> userInfoList = new ArrayList<UserInfo>();
	/**
	 * Picks the publish call: 1123 replies to the post itself with reply user 0, and any other
	 * value (4456 from a sub-comment click) replies to reply_user_id.
	 */
	private int commentType;
	/**
	 * Row last clicked in the adapter. The like, unlike and publish tasks take the feed it names
	 * when they are created, and act on that feed when they run and when they finish.
	 */
	private int position;
	private Button btn_yldi_send;
	private EditTextPreIme edt_yldi_content;
	private LinearLayout sent_layout;
	/**
	 * Set on a LEVEL_THREE_COMMENT click and read only when commentType is not 1123.
	 */
	private long reply_user_id;
	private EventInfo eventInfo;
	private LinearLayout ll_event_top_detail;
	private TextView tv_son_event;

    public EventActivity(){
        super(R.layout.ym_activity_discovery_event);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		// The same extra key is used for every EventInfo this class sends to other activities.
		eventInfo = (EventInfo) getIntent().getSerializableExtra("evnet_info");
		setActivityTitle(eventInfo.title);
		setTitleBarRightButtonVisibility(View.GONE);
		// Must run before the first load and the header code, since both use
		// pullToRefreshListView, listView and adapter, which init creates.
		init();
		// 调取第一页评论列表
		new GetFirstFeedListAsyncTask().execute();
		// 普通活动
		if (1 == eventInfo.event_type) {
			// For an event of type 1, the guide page opens only on the first visit to this event
			// id; the flag is saved before the page starts, so later visits skip it.
			if (SharedPreferencesUtil.isEventFirst(YMApplication.getInstance(), eventInfo.id)) {
				// 存入标志位，只有第一次点击才进入引导页
				SharedPreferencesUtil.saveEventFirst(YMApplication.getInstance(), eventInfo.id);
				Intent intent = new Intent(EventActivity.this, FirtIntoEventWebActivity.class);
				intent.putExtra("evnet_info", eventInfo);
				intent.putExtra("first", true);
				startActivity(intent);
			}
			// Only type 1 gets the event header filled by bindHeaderDate; type 11 gets a hidden
			// search header and any other type gets no header.
			addHeader(eventInfo);
		}
		// 网页活动
		if (11 == eventInfo.event_type) {
			addWebHeader(eventInfo);
		}
	}

	// 把活动头部加到列表表头上
	private void addHeader(EventInfo eventInfo) {
		// Before Android 4.4 a header cannot be added while an adapter is set, so the adapter is
		// taken off and set again.
		listView.setAdapter(null);
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
	}

	// 把隐藏的搜索栏作为表头加到列表上
	private void addWebHeader(EventInfo eventInfo) {
		// A new search layout is inflated on each call, and it is hidden below, so it adds a
		// header row that shows nothing.
		View webheader = View.inflate(EventActivity.this, R.layout.search, null);
		listView.setAdapter(null);
		listView.addHeaderView(webheader);
		listView.setAdapter(adapter);
		LinearLayout search = (LinearLayout) webheader.findViewById(R.id.search);
        search.setVisibility(View.GONE);
        search.setBackgroundResource(R.color.bg_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		initView();
		// 上拉和下拉都可以刷新
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from offset 0 and replaces the list.
				new GetFirstFeedListAsyncTask().execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up appends the page at mPageIndex.
				new GetLoadFeedListAsyncTask().execute();

			}
		});
		// Fills the header views here, before onCreate attaches the header with addHeader.
		bindHeaderDate();
		adapter = new ArticleCommentAdapter(EventActivity.this, userInfoList, feedDtoList);
		listView.setAdapter(adapter);
		// Has to come after the adapter is created, because it registers the row listener on the
		// adapter.
		initListener();

	}

	private void initView() {

		iv_release = (ImageView) findViewById(R.id.iv_release);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_event);
		listView = pullToRefreshListView.getRefreshableView();
		// The header is inflated without a parent, so its child views are looked up on header, not
		// with the activity's findViewById.
		header = View.inflate(EventActivity.this, R.layout.ym_event_header, null);
		edt_yldi_content = (EditTextPreIme) findViewById(R.id.edt_yldi_content);
		btn_yldi_send = (Button) findViewById(R.id.btn_yldi_send);
		sent_layout = (LinearLayout) findViewById(R.id.sent_layout);
		ll_event_top_detail = (LinearLayout) header.findViewById(R.id.ll_event_top_detail);
		tv_son_event = (TextView) header.findViewById(R.id.tv_son_event);
		LinearLayout edt_search = (LinearLayout) header.findViewById(R.id.edt_event_detail_search);
		// The search bar inside the event header is always hidden.
		edt_search.setVisibility(View.GONE);

	}

	// 回复
	private void initListener() {
		// These four views send their clicks to this activity's onClick, which tells them apart by
		// view id.
		tv_son_event.setOnClickListener(this);
		ll_event_top_detail.setOnClickListener(this);
		btn_yldi_send.setOnClickListener(this);
		iv_release.setOnClickListener(this);
		// item以及item的子项点击ClickListener
		adapter.setClickListener(new ArticleCommentAdapter.ClickListener() {

            // item 上的点击
            @Override
            public void click(View item, DetailCommentItem commentItem, int type, int position, CommentMListAdapter commentMListAdapter) {
                // Stored before the switch so that a like, unlike or publish task created
                // afterwards takes this row's post.
                EventActivity.this.position = position;
                switch (type) {
                    // 是否点赞
                    case DetailCommentItem.PRAISE:
                        // The choice follows the current is_liked flag, which the tasks change
                        // only in onPostExecute after a non-null reply.
                        if (feedDtoList.get(position).is_liked == true) {
                            // 取消点赞
                            new UnSupportAsyncTask().execute(1000);
                        } else {
                            // 点赞
                            new SupportAsyncTask().execute(1000);
                        }
                        break;
                    // 一级评论
                    case DetailCommentItem.LEVEL_TWO_COMMENT:
                        // Makes the send button reply to the post itself.
                        commentType = 1123;
                        showEditBox("");
                        break;
                }
            }

            // 二三级评论的点击
            @Override
            public void sublistclick(int type, CommentMListAdapter commentMListAdapter, long click_user_id, int position, int mlist_posiiton, long click_reply_user_id, TextView sublistitem) {
                // Stored so that a reply sent from the edit box is attached to this row's post.
                EventActivity.this.position = position;
                switch (type) {
                    // 二三级评论头像的点击
                    case DetailCommentItem.CLICK_NAME:
                        Bundle bundle = new Bundle();
                        // The user's own id opens their own profile page. For anyone else,
                        // userInfoList is searched; with no match the bundle carries only FROM,
                        // and with several matches the last one wins because the loop does not
                        // break.
                        if (click_user_id == SharedPreferencesUtil.getUserInfo(EventActivity.this).getId()) {
                            bundle.putString("FROM", "one_self");
                            goToNext(EventActivity.this, PersonalInformationActivity.class, bundle);
                        } else {
                            bundle.putString("FROM", "other_person");
                            for (UserInfo info : userInfoList) {
                                if (click_user_id == info.getId()) {
                                    bundle.putSerializable("other_person_info", info);
                                    bundle.putBoolean("is_friend", info.is_friend());
                                }
                            }
                            goToNext(EventActivity.this, PersonalInformationActivity.class, bundle);
                        }

                        break;
                    // 二级，三级评论列表
                    case DetailCommentItem.LEVEL_THREE_COMMENT:
                        reply_user_id = click_reply_user_id;
                        // Together with reply_user_id, makes the send button answer the clicked
                        // sub-comment's author.
                        commentType = 4456;
                        // 弹出编辑框
                        showEditBox("回复：" + getUserName(click_reply_user_id));
                        break;
                }
            }

            @Override
            public void longClick(View item, String content, int position, long user_id, long item_id) {
                // The pressed view is passed on so the popup can be placed relative to it.
                itemLongClickImplement(EventActivity.this, item, content, position, user_id, item_id);
            }
        });
	}

	/**
	 * 绑定顶部的数据
	 */
	private void bindHeaderDate() {
		ImageView imageView = (ImageView) header.findViewById(R.id.iv_little_detail);
		int witdh = ViewUtil.getWindowWidth(this);
		// The image is a third of the window width at a 4:3 ratio. With width 1080 it is 360 x
		// 270; with 1000 it is 333 wide and 333 / 4 * 3 = 249 high, because the division runs
		// first.
		int imageWidth = witdh / 3;
		int imageHeight = imageWidth / 4 * 3;
		imageView.getLayoutParams().width = imageWidth;
		imageView.getLayoutParams().height = imageHeight;
		ImageUtils.display(imageView, eventInfo.small_image_id, ImageSize.S800x600, 1024 * 100);
		TextView title = (TextView) header.findViewById(R.id.tv_little_detail_title);
		title.setText(eventInfo.title);
		TextView time = (TextView) header.findViewById(R.id.tv_little_detail_time);
		// Keeps the part of each time string before the first space; a string with no space is
		// kept whole.
		String start_name = eventInfo.start_time.split(" ")[0];
		String end_name = eventInfo.end_time.split(" ")[0];
		time.setText(start_name+ " - " +end_name);
		TextView describe = (TextView) header.findViewById(R.id.tv_little_detail_describe);
        String descString = eventInfo.summary;
		// The string concatenation turns the parsed HTML into plain text, so only its text is
		// shown, without styling.
		describe.setText("简介: " + Html.fromHtml(descString));
		TextView place = (TextView) header.findViewById(R.id.tv_little_detail_place);
		place.setText(eventInfo.place);
	}

	@Override
	public void onClick(View v) {
        // Fast repeated taps are dropped before super.onClick and the id switch run.
        if (ClickHelperUtils.isFastClick()) {return;} else {
            super.onClick(v);
            switch (v.getId()) {
                // 发帖
                case R.id.iv_release:
                    // 跳转至发帖页面
                    Intent intent = new Intent(EventActivity.this, ReleaseActivity.class);
                    intent.putExtra("FROM", 777);
                    intent.putExtra("evnet_info", eventInfo);
                    // Request code 10000 is matched in onActivityResult, which puts the returned
                    // post at the top.
                    startActivityForResult(intent, 10000);
                    break;
                case R.id.ll_event_top_detail:
                    Bundle bundle = new Bundle();
                    // first is false because this page is opened from the header, not on a first
                    // visit.
                    bundle.putBoolean("first", false);
                    bundle.putSerializable("evnet_info", eventInfo);
                    goToNext(EventActivity.this, FirtIntoEventWebActivity.class, bundle);

                    break;
                case R.id.tv_son_event:
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("evnet_info", eventInfo);
                    goToNext(EventActivity.this, SubEventActivity.class, bundle1);
                    break;
                // 一级评论（后面还有二三级的回复）
                case R.id.btn_yldi_send:
                    // Empty text and text over 200 characters are refused with a toast: 201
                    // characters is refused and exactly 200 is sent.
                    if ("".equals(edt_yldi_content.getText().toString()) || edt_yldi_content.getText().toString() == null) {
                        showToast("不能回复空内容，请填写内容");
                    } else if (edt_yldi_content.getText().toString().length() > 200) {
                        showToast("回复内容超过200字");
                    } else {
                        // Hiding the bar does not clear the text, and the task copies the text
                        // when it is created, so the reply keeps what was typed.
                        hideInputField();
                        // The task never reads its argument.
                        new LevelTwoAndThreeCommentAsyncTask().execute(1000);
                    }
                    break;
            }
        }

	}

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int[] location = new int[2];
		// Holds the whole action value, so only a plain ACTION_DOWN matches the case below.
		int ACTION_MASK = ev.getAction();
		float startY = 0;
        switch (ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // 点到输入栏上方时收起键盘
                if (sent_layout.getVisibility() == View.VISIBLE) {
                    // Compares the touch's y with the top edge of the input bar; a touch above the
                    // bar hides the bar and the keyboard.
                    sent_layout.getLocationInWindow(location);
                    if (!(startY >= location[1])) {
                        hideInputField();
                    }
                }
                break;
            default:
                break;
        }
		// The event is always passed on, so the touch still reaches the views below.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 请求发送页面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // 发帖返回
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            ChannelFeedWithMetaList channelFeedMeta = (ChannelFeedWithMetaList) data.getSerializableExtra("level_one_post_response");
            // The new post goes in at index 0 so it appears first.
            feedDtoList.add(0, channelFeedMeta.getResult());
            if (channelFeedMeta.getMeta() != null && channelFeedMeta.getMeta().profiles != null && channelFeedMeta.getMeta().profiles.size() > 0) {
                userInfoList.addAll(channelFeedMeta.getMeta().profiles);
            }
            // The current user's stored profile is appended after any profiles returned with the
            // post.
            userInfoList.add(SharedPreferencesUtil.getUserInfo(YMApplication.getInstance()));
            adapter.notifyDataSetChanged();
            // Scrolls the list back to its top after the insert.
            listView.setSelection(0);
        }

	}

	/**
	 * Linear search that returns the first matching name, or an empty string when no profile has
	 * this id.
	 */
	private String getUserName(long user_id) {
		for (UserInfo info : userInfoList) {
			if (user_id == info.getId()) {
				return info.getRealname();
			}
		}
		return "";
	}

	/**
	 * 隐藏键盘
	 */
	private void hideInputField() {
		// Reverses showEditBox: shows the release button, hides the input bar and closes the
		// keyboard through the edit field's window token.
		iv_release.setVisibility(View.VISIBLE);
		sent_layout.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_yldi_content.getWindowToken(), 0);
	}

	/**
	 * 弹出编辑框进行评论
	 * 
	 * @param name
	 *            输入框的提示文字，为空时用默认提示
	 */
	public void showEditBox(String name) {
		iv_release.setVisibility(View.GONE);
		sent_layout.setVisibility(View.VISIBLE);
		edt_yldi_content.requestFocus();
		// An empty name uses the default comment hint.
		if (BaseUtils.isEmpty(name)) {
			edt_yldi_content.setHint(getResources().getString(R.string.comment_hint));
		} else {
			edt_yldi_content.setHint(name);
		}
		InputMethodManager imm = (InputMethodManager) edt_yldi_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling opens the keyboard when it is closed.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * item的Long点击事件
	 * 
	 * @param context
	 * @param item
	 *            弹出框的选中的view
	 * @param content
	 *            要复制的内容
	 * @param position
	 *            在集合List中的位置
	 * @param user_id
	 *            发贴人/评论人 的id
	 */
	private void itemLongClickImplement(final Context context, View item, final String content, int position, final long user_id, final long click_item_id) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.ym_layout_tag_text_popup_window_top, null);
		// The popup is created focusable, so it takes input while it is shown.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 对删除的action进行复制的事件完成
		TextView delete = (TextView) contentView.findViewById(R.id.tv_normal_label_delete);
		// The label of the delete view is changed so that this entry copies the content.
		delete.setText("复制");
		TextView repost = (TextView) contentView.findViewById(R.id.tv_yltpwt_report);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(context, content);
				popupWindow.dismiss();
			}
		});
		// 对举报的工作点击完成
		repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The report is built from the long-pressed item's id and its author's id.
                ReportRequest report = new ReportRequest(3, click_item_id, "", user_id, "首页面,讨论详情", -1);
                bundle.putSerializable(ReportActivity.INTENT_EXTRA_REPORT, report);
                goToNext(context, ReportActivity.class, bundle);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Set together with setOutsideTouchable so that touches outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        item.getLocationOnScreen(location);
        // Shown 100dp to the left of and 60dp above the pressed view's screen position.
        popupWindow.showAtLocation(item, Gravity.TOP, location[0] - (int) ViewUtil.dip2px(context, 100), location[1] - (int) ViewUtil.dip2px(context, 60));
    }

    /**
     * 实现文本复制功能
     * 
     * @param content
     *            要复制的内容
     */
    @SuppressWarnings("deprecation")
	public static void copy(Context context, String content) {
        // Above API 11 the android.content clipboard is used; API 11 and below use the older
        // android.text one.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        }
		// The toast is shown after either branch.
		Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Undoes the add in onCreate so the holder no longer lists this activity.
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}

	// 取消点赞
	private class UnSupportAsyncTask extends AsyncTask<Integer, String, EventLikeObject> {
		/**
		 * Taken when the task is created on the UI thread, so the request and the update act on
		 * the row that was clicked at that time.
		 */
		private final FeedDto feed = feedDtoList.get(position);

		@Override
		protected EventLikeObject doInBackground(Integer... params) {
			// Runs off the UI thread; only the captured feed_id is sent.
			return RemotingFeedService.getEventUnlike(feed.feed_id);
		}

		@Override
		protected void onPostExecute(EventLikeObject rPCMessage) {
			super.onPostExecute(rPCMessage);
			// A null reply leaves the like flag and the count as they were.
			if (rPCMessage != null) {
                feed.is_liked = false;
                feed.like_summary = rPCMessage.getResult().likes_summary;
                adapter.notifyDataSetChanged();
			}
		}
	}

	// 点赞
	private class SupportAsyncTask extends AsyncTask<Integer, String, EventLikeObject> {
		/**
		 * Taken at creation from position, like the unlike task.
		 */
		private final FeedDto feed = feedDtoList.get(position);

		@Override
		protected EventLikeObject doInBackground(Integer... params) {
			return RemotingFeedService.getEventLike(feed.feed_id);
		}

		@Override
		protected void onPostExecute(EventLikeObject rPCMessage) {
			super.onPostExecute(rPCMessage);
			if (rPCMessage != null) {
                // The flag and the server's like summary are stored on the captured post, then the
                // list is redrawn.
                feed.is_liked = true;
                feed.like_summary = rPCMessage.getResult().likes_summary;
                adapter.notifyDataSetChanged();
			}
		}
	}

	// 加载下一页评论列表
	private class GetLoadFeedListAsyncTask extends AsyncTask<Void, Void, EventFeedMetaList> {

		@Override
		protected EventFeedMetaList doInBackground(Void... params) {
			// Asks for the page at the current offset.
			return RemotingFeedService.GetEventFeedList(eventInfo.id, mPageIndex, mPageSize, 1, "");
		}

		@Override
		protected void onPostExecute(EventFeedMetaList rpcMessage) {
			super.onPostExecute(rpcMessage);
			if (rpcMessage != null) {
				if (rpcMessage.getMeta().profiles != null && rpcMessage.getMeta().profiles.size() > 0) {
                    // New profiles are appended to the list and also saved through
                    // SharedPreferencesUtil.
                    userInfoList.addAll(rpcMessage.getMeta().profiles);
					SharedPreferencesUtil.saveUserInfoList(EventActivity.this, rpcMessage.getMeta().profiles);
				}
				if (rpcMessage.getResult() != null) {
                    feedDtoList.addAll(rpcMessage.getResult());
				}
				adapter.notifyDataSetChanged();
				// The offset moves on only after a non-null reply, so a failed load asks for the
				// same page again.
				mPageIndex += mPageSize;
			}
			// The refresh indicator stops whether or not the load worked.
			pullToRefreshListView.onRefreshComplete();
		}
	}

	// 加载第一页评论list列表
	private class GetFirstFeedListAsyncTask extends AsyncTask<Void, Void, EventFeedMetaList> {

		@Override
		protected EventFeedMetaList doInBackground(Void... params) {
			// Always starts from offset 0.
			return RemotingFeedService.GetEventFeedList(eventInfo.id, 0, mPageSize, 1, "");
		}

		@Override
		protected void onPostExecute(EventFeedMetaList rpcMessage) {
			super.onPostExecute(rpcMessage);
			// Stopped first, so a null reply still ends the pull-down.
			pullToRefreshListView.onRefreshComplete();
			if (rpcMessage != null) {
				if (rpcMessage.getResult() != null && rpcMessage.getResult().size() > 0) {
                    // Old profiles are dropped only when the new page has posts, while old posts
                    // are dropped on any non-null reply; an empty page therefore keeps the old
                    // profiles.
                    userInfoList.clear();
				}
                feedDtoList.clear();
				if (rpcMessage.getMeta().profiles != null && rpcMessage.getMeta().profiles.size() > 0) {
                    userInfoList.addAll(rpcMessage.getMeta().profiles);
					SharedPreferencesUtil.saveUserInfoList(EventActivity.this, rpcMessage.getMeta().profiles);
				}
				if (rpcMessage.getResult() != null) {
                    feedDtoList.addAll(rpcMessage.getResult());
				}
				adapter.notifyDataSetChanged();
				// Resets the offset so the next pull-up asks for the second page.
				mPageIndex = mPageSize;
			}

		}
	}

	// 发布一级或二三级评论
	private class LevelTwoAndThreeCommentAsyncTask extends AsyncTask<Integer, String, ChannelPublishWithMetaList> {
		/**
		 * The post and the typed text are captured at creation, before the input is cleared.
		 */
		private final FeedDto feed = feedDtoList.get(position);
		private final String content = edt_yldi_content.getText().toString();

		@Override
		protected ChannelPublishWithMetaList doInBackground(Integer... params) {
			// commentType is read when the task runs, not when it is created.
			if (commentType == 1123) {
				return RemotingFeedService.getEventFeedPublish(content, feed.feed_id, 0L);
			} else {
				return RemotingFeedService.getEventFeedPublish(content, feed.feed_id, reply_user_id);
			}
		}

		@Override
		protected void onPostExecute(ChannelPublishWithMetaList rPCMessage) {
			super.onPostExecute(rPCMessage);
			if (rPCMessage != null) {
				CommentsDto dto = rPCMessage.getResult();
                // The returned comment is given the current user's id before it is added to the
                // post's comments.
                dto.user_id = SharedPreferencesUtil.getUserInfo(EventActivity.this).getId();
                feed.comments.add(dto);
                adapter.notifyDataSetChanged();
				// Cleared only after a successful reply, so text from a failed send stays in the
				// box.
				edt_yldi_content.setText("");
			}
		}
	}

}

/*
 * Controls the button bar at the foot of a user profile and runs the friend actions behind its
 * buttons. switchIdentity must be called before taps matter. It stores the user, the ticket and
 * the PersonalInfoItem, picks which button group is visible from from, is_friend and add_status,
 * and then attaches the click listeners. Chat opens an IM conversation only while the IM context
 * reports online. Delete asks for confirmation in a dialog and then runs an AsyncTask against
 * RemotingFeedService; agree runs a second task. When a task succeeds it changes the bar and the
 * friend list kept in SharedPreferences.
 */
package com.telvizo.client.ym.view.my.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.EventList;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.circle.activity.AddFriendsActivity;
import com.telvizo.client.ym.view.common.activity.ReportActivity;
import com.telvizo.im.IMContext;
import com.telvizo.im.app.IMContextProvider;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.Session;
import com.telvizo.im.util.IMHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile bottom bar whose buttons depend on whether the profile is one's own, a friend's, one
 * with a pending request, or the account showTelvizoBottom handles.
 */
public class ExtraBottomView extends LinearLayout implements IMContextProvider {
	private LinearLayout ll_person_other_bottom;
	private LinearLayout ll_person_oneself_bottom;
	private LinearLayout ll_other_info_chat;
	private LinearLayout ll_other_info_report;
	private LinearLayout ll_other_info_delete;
	private LinearLayout ll_other_info_add;
	private LinearLayout ll_person_other_agree;
	private LinearLayout ll_other_agree_report;
	private LinearLayout ll_person_agree;
	private TextView tv_bottom_bar_first_line;
	private TextView tv_bottom_bar_second_line;
	private Dialog delFriendDialog;
	/**
	 * Never null once switchIdentity has run; it is empty when no ticket was given, and the agree
	 * button sends it.
	 */
	private String ticket;
	private PersonalInfoItem personalInfoItem;
	/**
	 * This is the profile being shown. The callbacks of both async tasks read this field, not the
	 * listener's parameter, so it must stay set while a task runs.
	 */
	private UserInfo userInfo;
	private Context mContext;

	public ExtraBottomView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public ExtraBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public ExtraBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ym_user_info_bottom_bar, this, true);
		ll_other_info_chat = (LinearLayout) findViewById(R.id.ll_other_info_chat);
		ll_other_info_report = (LinearLayout) findViewById(R.id.ll_other_info_report);
		ll_other_info_delete = (LinearLayout) findViewById(R.id.ll_other_info_delete);
		ll_other_info_add = (LinearLayout) findViewById(R.id.ll_other_info_add);
		ll_person_agree = (LinearLayout) findViewById(R.id.ll_person_agree);
		ll_other_agree_report = (LinearLayout) findViewById(R.id.ll_other_agree_report);
		ll_person_oneself_bottom = (LinearLayout) findViewById(R.id.ll_person_oneself_bottom);
		ll_person_other_bottom = (LinearLayout) findViewById(R.id.ll_person_other_bottom);
		ll_person_other_agree = (LinearLayout) findViewById(R.id.ll_person_other_agree);
		tv_bottom_bar_first_line = (TextView) findViewById(R.id.tv_bottom_bar_first_line);
		tv_bottom_bar_second_line = (TextView) findViewById(R.id.tv_bottom_bar_second_line);
	}

	/**
	 * 判断不同的页面
	 * 
	 * @param from
	 * @param is_friend
	 * @param userInfo
	 * @param add_status
	 * @param ticket 
	 * @param personalInfoItem 
	 */
	public void switchIdentity(String from, boolean is_friend, UserInfo userInfo, int add_status, String ticket, PersonalInfoItem personalInfoItem) {
		this.userInfo = userInfo;
		this.personalInfoItem = personalInfoItem;
		// A null ticket becomes "", so agreeFriendRequest always gets a non-null string once this
		// method has run.
		this.ticket = ticket == null ? "" : ticket;
		// A from value that matches none of the four checked strings, null included, changes no
		// visibility and keeps whatever the layout or an earlier call set.
		if (from != null && (from.equals("other_person") 
				|| from.equals("mi_push") || from.equals("new_friend"))) {
			ll_person_other_bottom.setVisibility(VISIBLE);
			ll_person_oneself_bottom.setVisibility(GONE);
			if (is_friend)
				showIsFriendBottom();
			else {
				showUserNotFriend(add_status);
			}
		} else if (from != null && from.equals("one_self")) {
			ll_person_other_agree.setVisibility(View.GONE);
			ll_person_other_bottom.setVisibility(View.GONE);
			ll_person_oneself_bottom.setVisibility(VISIBLE);
		}
		// This runs after the branch above and overrides it. For user id 10000, delete, add,
		// report, agree and both line views are hidden. Chat is not touched, so it keeps the
		// visibility the branch gave it.
		if (userInfo.getId() == 10000)
			showTelvizoBottom();
		// The listeners are attached last, and each call replaces the earlier ones. The listeners
		// capture the userInfo passed here.
		initListener(userInfo);
	}

	public void initListener(final UserInfo userInfo) {
		ll_other_info_chat.setOnClickListener(new OnClickListener() {//聊天
			@Override
			public void onClick(View v) {
				if (ClickHelperUtils.isFastClick())
					return;
				chatJump(userInfo);
			}
		});
		ll_other_info_delete.setOnClickListener(new OnClickListener() {//删除好友

			@Override
			public void onClick(View v) {
				if (ClickHelperUtils.isFastClick())
					return;
				deleteFriend(userInfo);
			}
		});
		ll_other_info_add.setOnClickListener(new OnClickListener() {//添加好友

			@Override
			public void onClick(View v) {
				if (ClickHelperUtils.isFastClick())
					return;
				Intent intent = new Intent(mContext, AddFriendsActivity.class);
				intent.putExtra("USER_INFO", userInfo);
				mContext.startActivity(intent);
			}
		});
		ll_other_info_report.setOnClickListener(new OnClickListener() {//举报

			@Override
			public void onClick(View v) {
				if (ClickHelperUtils.isFastClick())
			    	 return;
				Bundle bundle = new Bundle();
				ReportRequest reportRequest = new ReportRequest(1,
						userInfo.getId(), "", userInfo.getId(), ""
								+ "页面，用户信息页面", -1);
				bundle.putSerializable(ReportActivity.INTENT_EXTRA_REPORT,
						reportRequest);
				Intent intent = new Intent(mContext, ReportActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		ll_person_agree.setOnClickListener(new OnClickListener() {//同意好友请求

			@Override
			public void onClick(View v) {
				if (ClickHelperUtils.isFastClick())
					return;
				// The agree button sends the stored ticket with the fixed action "allow".
				agreeFriendRequest(ticket, "allow");
			}
		});
		ll_other_agree_report.setOnClickListener(new OnClickListener() {//举报

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				ReportRequest reportRequest = new ReportRequest(1,
						userInfo.getId(), "", userInfo.getId(), ""
								+ "页面，用户信息页面", -1);
				bundle.putSerializable(ReportActivity.INTENT_EXTRA_REPORT,
						reportRequest);
				Intent intent = new Intent(mContext, ReportActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
	}

	//聊天
	private void chatJump(UserInfo userInfo) {
		// When the IM link is down, only a toast is shown and no session or message is built.
		if (!this.getIMContext().isOnline()) {
			Toast.makeText(mContext, "聊天服务连接异常，请稍候再试！", Toast.LENGTH_LONG)
					.show();
		} else {
			// TO会话
			Session session = new Session();
			// The numeric id becomes a string; for example, id 42 gives "42".
			session.remote_user_id = userInfo.getId() + "";
			session.type = 2;
			session.unread_count = 0;
			session.remote_chat_id = userInfo.getChat_id();
			session.session_id = userInfo.getChat_id();
			session.update_time = System.currentTimeMillis();
			LogUtil.i("MYF", "MY :session.remote_user_id"
					+ session.remote_user_id);
			session.remote_chat_id = userInfo.getChat_id();
			// TO消息
			Message message = new Message();
			// The sender is the logged-in user read from preferences, and the recipient is the
			// profile being viewed.
			UserInfo currentUser = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
			message.from_user_id = currentUser.getId() + "";
			message.to_user_id = userInfo.getId() + "";
			message.from_chat_id = currentUser.getChat_id();
			message.to_chat_id = userInfo.getChat_id();
			// A local message with id -1, empty text and the current time is attached as the
			// session's last message before the chat screen opens with that session.
			message.message_id = -1;
			message.remote_to_id = userInfo.getChat_id();
			message.session_id = userInfo.getChat_id();
			message.mine_type = "text/plain";
			message.content = "";
			message.create_time = System.currentTimeMillis();
			message.status = 0;
			message.session_type = 2;
			// TO会话设置消息
			session.last_msg = message;
			IMHelper.showChatActivity(mContext, session, userInfo);
		}
	}
	
	/** 用户不是好友 */
	private void showUserNotFriend(int addStatus) {
		// 201 shows the agree bar, 203 shows the friend bar, and 0, 202, 204 and 205 show the add
		// bar. Any other code changes nothing.
		switch (addStatus) {
		case 0://没有 
			showAddFriendBottom();
			break;
		case 201://同意对方好友请求 
			showAgreeBottom();
			break;
		case 202://可以添加 
			showAddFriendBottom();
			break;
		case 203://可以删除 
			showIsFriendBottom();
			break;
		case 204://可以添加 拒绝自己好友请求
			showAddFriendBottom();
			break;
		case 205://可以添加 拒绝对方好友请求
			showAddFriendBottom();
			break;
		}

	}

	/**
	 * 显示同意的底部
	 */
	private void showAgreeBottom() {
		// The agree group replaces both the own-profile group and the other-person group.
		ll_person_other_agree	.setVisibility(View.VISIBLE);
		ll_person_oneself_bottom.setVisibility(View.GONE);
		ll_person_other_bottom.setVisibility(View.GONE);
	}

	/** 用户是好友 */
	private void showIsFriendBottom() {
		// The other-person group is made visible here because showUserNotFriend can reach this
		// method for code 203.
		ll_other_info_chat.setVisibility(VISIBLE);
		tv_bottom_bar_first_line.setVisibility(VISIBLE);
		ll_other_info_delete.setVisibility(VISIBLE);
		ll_person_other_bottom.setVisibility(View.VISIBLE);
		ll_other_info_add.setVisibility(GONE);
		ll_person_other_agree.setVisibility(GONE);
	}

	/**
	 * 显示添加底部条
	 */
	private void showAddFriendBottom() {
		// ll_person_other_bottom is not touched here, so the add button shows only if that group
		// was already visible; the delete path relies on that.
		ll_other_info_chat.setVisibility(GONE);
		tv_bottom_bar_first_line.setVisibility(GONE);
		ll_other_info_delete.setVisibility(GONE);
		ll_other_info_add.setVisibility(VISIBLE);
		ll_person_other_agree.setVisibility(GONE);
	}

	/**
	 * 显示系统账号底部
	 */
	private void showTelvizoBottom() {
		// Every action except chat is hidden.
		ll_other_info_delete.setVisibility(GONE);
		ll_other_info_add.setVisibility(GONE);
		ll_other_info_report.setVisibility(GONE);
		tv_bottom_bar_first_line.setVisibility(GONE);
		ll_person_other_agree.setVisibility(View.GONE);
		tv_bottom_bar_second_line.setVisibility(GONE);
	}

	private void deleteFriend(final UserInfo userInfo) {
		// The dialog is kept in a field so its own delete listener can dismiss it.
		delFriendDialog = ViewUtil.showContentDialog(mContext,
				mContext.getString(R.string.cancel),
				mContext.getString(R.string.delete),
				mContext.getString(R.string.would_you_delete_friend),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickHelperUtils.isFastClick())
					    	 return;
						new DeleteFriendAsyncTask().execute(userInfo.getId());
						delFriendDialog.dismiss();
					}
				});
	}

	private class DeleteFriendAsyncTask extends AsyncTask<Long, Void, RPCMessage> {

		@Override
		protected RPCMessage doInBackground(Long... params) {
			// params[0] is the user id passed to execute from the dialog's delete listener.
			return RemotingFeedService.DeleteFriend(params[0]);
		}

		@Override
		protected void onPostExecute(RPCMessage result) {
			super.onPostExecute(result);
			// A null result means failure: there is no toast and the bar and stored lists stay as
			// they are. Any non-null result counts as success.
			if (result == null) {
				return;
			}
			else{
				Toast.makeText(mContext, "删除好友成功 ", Toast.LENGTH_LONG).show();
				showAddFriendBottom();
				// The first friend whose id matches is removed, and the shorter list is saved.
				// That user is then saved again with is_friend false. For example, friends [7, 42,
				// 9] with 42 deleted are saved as [7, 9]. If no id matches, preferences are not
				// written.
				List<UserInfo> userList = SharedPreferencesUtil.getFriends(YMApplication.getInstance());
				for (int i = 0; i < userList.size(); i++) {
					if (userList.get(i).getId() == userInfo.getId()) {
						UserInfo delUser = userList.get(i);
						userList.remove(i);
						SharedPreferencesUtil.saveFriends(YMApplication.getInstance(), userList);
						List<UserInfo> userDelList = new ArrayList<UserInfo>();
						delUser.setIs_friend(false);
						userDelList.add(delUser);
						SharedPreferencesUtil.saveUserInfoList(YMApplication.getInstance(), userDelList);
						break;
					}
				}
			}
		}
	}

	@Override
	public IMContext getIMContext() {
		// The application object is cast to IMContextProvider, so the app class must implement
		// that interface.
		IMContextProvider provider = ((IMContextProvider) YMApplication
				.getInstance());
		return provider == null ? null : provider.getIMContext();
	}
	
	/** 同意加别人为好友 */
	private void agreeFriendRequest(String ticket, String action) {
		AsyncTask<String, Void, EventList> task = new AsyncTask<String, Void, EventList>() {
			@Override
			protected EventList doInBackground(String... params) {
				return RemotingFeedService.agreeFriendRequest(
						params[0], params[1]);
			}

			@Override
			protected void onPostExecute(EventList result) {
				super.onPostExecute(result);
				// A null result or success false leaves the bar, the friend list and
				// personalInfoItem unchanged.
				if (result == null || !result.success) {
					return;
				} else {
					showIsFriendBottom();
					List<UserInfo> userinfoList = SharedPreferencesUtil
							.getFriends(YMApplication.getInstance());
					// The viewed user is appended to the stored friends and the list is saved.
					// personalInfoItem must be the non-null one given to switchIdentity.
					userinfoList.add(userInfo);
					SharedPreferencesUtil.saveFriends(
							YMApplication.getInstance(), userinfoList);
					personalInfoItem.modifyRelation();
				}
			}
		};
		// params[0] is the ticket and params[1] is the action in doInBackground.
		task.execute(ticket, action);
	}
	
}

/*
 * Shows a friend-request screen for the user passed in the USER_INFO extra and sends the request
 * in the background. onCreate looks up the views, then attaches listeners, then fills in the
 * passed user. The toggle and the text box feed the isIntimateFriend and message fields, and
 * AddFriendAsyncTask reads those fields together with userInfo when the send button is tapped.
 * Only a successful reply closes the screen with RESULT_OK.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.im.activity.NativeTitleActivity;

/**
 * <p/>
 * </p>添加好友界面</p>
 */
public class AddFriendsActivity extends NativeTitleActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * The screen's layout is handed to the NativeTitleActivity constructor instead of being set in
	 * onCreate.
	 */
	public AddFriendsActivity() {
		super(R.layout.ym_activity_circle_add_friends);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);

		setActivityTitle(getString(R.string.relation_add_friend));
		setTitleBarRightButtonVisibility(View.GONE);

		// initView must run first, because initEvent and bindData use the views it looks up and
		// would meet null fields otherwise.
		initView();
		initEvent();
		bindData();
	}

	/** 用户头像 */
	private RoundedImageView iv_user_avatar;
	/** 用户名 */
	private TextView add_friend_user_name;
	/** 用户关系 */
	private TextView add_friend_relation;
	/** 添加好友简介 */
	private TextView add_friend_user_desc;
	/** 申明描述 */
	private EditText et_add_friends;
	/** 是否是普通朋友或好友 */
	private ToggleButton togbtn_aaf_share;
	/** 发送好友请求 */
	private TextView add_friends_send;

	private void initView() {
		iv_user_avatar = (RoundedImageView) findViewById(R.id.iv_user_avatar);
		et_add_friends = (EditText) findViewById(R.id.et_add_friends);
		togbtn_aaf_share = (ToggleButton) findViewById(R.id.togbtn_aaf_share);
		add_friends_send = (TextView) findViewById(R.id.add_friends_send);
		add_friend_user_name = (TextView) findViewById(R.id.add_friend_user_name);
		add_friend_relation = (TextView) findViewById(R.id.add_friend_relation);
	}

	private void initEvent() {
		add_friends_send.setOnClickListener(this);
		togbtn_aaf_share.setOnCheckedChangeListener(this);
	}

	private void bindData() {
		// When the extra is missing, userInfo stays null and the header views keep whatever the
		// layout gives them.
		userInfo = (UserInfo) getIntent().getSerializableExtra(
				"USER_INFO");
		if (userInfo != null) {
			// A null avatar URL is replaced by an empty string before it is handed to ImageUtils.
			ImageUtils.display(iv_user_avatar, userInfo.getAvatar() != null ? userInfo.getAvatar() : "", ImageSize.Avatar, R.drawable.default_avatar, 16384);
			add_friend_user_name.setText(userInfo.getRealname());
			add_friend_relation.setText(userInfo.getRelation_summary());
		}
	}

	public static void showActivity(Context context) {
		Intent _addFriendsIntent = new Intent(context,AddFriendsActivity.class);
		context.startActivity(_addFriendsIntent);
	}

	private UserInfo userInfo;

	@Override
	public void onClick(View v) {
		if (!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.iv_back:
				this.setResult(RESULT_CANCELED);
				this.finish();
				break;
			case R.id.add_friends_send:
				// The text is read at tap time, so edits made after the tap do not reach the
				// request already started.
				message = et_add_friends.getText().toString();
				new AddFriendAsyncTask().execute();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * This is false until the toggle is first changed, so an untouched toggle sends the request
	 * with the flag off.
	 */
	private boolean isIntimateFriend;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isIntimateFriend = isChecked;
	}

	private String message;

	private class AddFriendAsyncTask extends AsyncTask<Void, Void, RPCMessage> {

		@Override
		protected RPCMessage doInBackground(Void... params) {
			// Runs off the main thread and reads fields set on the UI thread before execute, with
			// userInfo coming from bindData.
			return RemotingFeedService.addFriend(
					userInfo.getId(), message, isIntimateFriend);
		}

		@Override
		protected void onPostExecute(RPCMessage result) {
			super.onPostExecute(result);
			// A null result or a failed reply does nothing, so the screen stays open with the
			// typed text and the send button can be tapped again.
			if (result != null && result.isSuccess() == true) {
				AddFriendsActivity.this.setResult(RESULT_OK);
				AddFriendsActivity.this.finish();
				AddFriendsActivity.this.showToast("添加好友成功");
			}
		}
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

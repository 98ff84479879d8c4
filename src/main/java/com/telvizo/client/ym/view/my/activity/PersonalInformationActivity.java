/*
 * Shows a user profile screen, one's own or another person's, chosen by the "FROM" intent extra.
 * On each onResume, initData re-reads the extras and picks where userInfo comes from: the stored
 * own profile, the intent's serialized UserInfo passed through getOtherInfoFromList, or a
 * background fetch by user id for "mi_push". Once userInfo and isFriend are set, initOther sets
 * visibility, the private-friend toggle and the bottom bar, and bindData fills the text,
 * experience, education and tag views. The push path runs that same pair when its fetch returns.
 * The private-friend toggle sends a set or cancel request in the background, then updates the
 * "hide_friend" preference and saves the profile, or flips the toggle back on failure.
 */
package com.telvizo.client.ym.view.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.UserInfoObject;
import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.beans.param.PreferencesInfo;
import com.telvizo.client.beans.param.TagInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.circle.activity.CommonFriendsActivity;
import com.telvizo.client.ym.view.common.activity.DynamicListActivity;
import com.telvizo.client.ym.view.common.widget.ShareDialog;
import com.telvizo.client.ym.view.my.view.ExtraBottomView;
import com.telvizo.client.ym.view.my.view.InfoView;
import com.telvizo.client.ym.view.my.view.PersonalInfoItem;
import com.telvizo.client.ym.view.my.widget.TagLayout;
import com.telvizo.im.activity.NativeTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息界面，通用
 * 
 */
public class PersonalInformationActivity extends NativeTitleActivity {

	/**
	 * Hands this screen's layout resource to NativeTitleActivity.
	 */
	public PersonalInformationActivity() {
		super(R.layout.ym_activity_my_personal_info);
	}
	private ExtraBottomView bottomBar;
	private LinearLayout common_friends_and_dynamic;
	private InfoView workInfoView;
	private InfoView educationInfoView;
	private PersonalInfoItem personalInfoView;
	private TagLayout normalTag;
	private TagLayout medicTag;
	private List<TagInfo> mAcademicLabelList = new ArrayList<TagInfo>();
	private List<TagInfo> mNormalLabelList = new ArrayList<TagInfo>();
	private UserInfo userInfo;
	private TextView tv_user_achievement;
	private TextView tv_user_telvizo_number;
	private TextView tv_user_hobby;
	private TextView tv_user_register_date;
	private TextView tv_common_friends_count;
	private ToggleButton tb_private_friend;
	private LinearLayout ll_private_friend;
	private View private_friend_line;

	/**
	 * add_status and ticket are filled only on the "new_friend" path, and they are only passed on
	 * to the bottom bar.
	 */
	private int add_status = 0;
	private String ticket = "";
	private String from;
	private RelativeLayout rl_info;
	private RelativeLayout rl_common_friends;
	private boolean isPrivateFriend;
	private boolean isFriend;
	/**
	 * Index of the "hide_friend" entry in userInfo's preferences; it stays 0 when no such entry is
	 * found, so later inserts go at the front of the list.
	 */
	private int privatePosition;
	private LinearLayout ll_arrow;
	/**
	 * True only while revertPrivateFriend changes the toggle, so the change listener skips that
	 * change and sends no request.
	 */
	private boolean revertingPrivateFriend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The matching remove is in onDestroy.
		ActivityHolder.getInstance().add(PersonalInformationActivity.this);
		super.onCreate(savedInstanceState);
		// initView must run first, because initListener attaches listeners to the views it looks
		// up.
		initView();
		initListener();
	}

	@Override
	public void onNavigationBarSearchButtonClicked(View v) {
		super.onNavigationBarSearchButtonClicked(v);
		UserInfo info = SharedPreferencesUtil.getUserInfo(this);
		// The share link takes the test or live host from UrlConfig.isDebug and the account id
		// from the stored own profile, not from the displayed userInfo.
		ShareDialog.PostShare(this, UrlConfig.isDebug ? "http://test.m.cardhost.example/daily/personalcard?id="
				+ info.getAccount_id() : "http://m.cardhost.example/daily/personalcard?id=" + info.getAccount_id(),
				"医树名片", "姓名:" + info.getRealname() + "\n医树号:" + info.getId(), R.drawable.ym_share_card, 2, -1L);
	}

	private void initOther() {
		// A count of 0 hides the common-friends section, and nothing in this class shows it again.
		if (userInfo.getCommon_friends_count() == 0) {
			common_friends_and_dynamic.setVisibility(View.GONE);
		}
		if (isFriend) {
			ll_private_friend.setVisibility(View.VISIBLE);
			private_friend_line.setVisibility(View.VISIBLE);
		} else {
			ll_private_friend.setVisibility(View.GONE);
			private_friend_line.setVisibility(View.GONE);
		}
		List<PreferencesInfo> preferencesInfoList = userInfo.getPreferences();
		if (preferencesInfoList != null) {
			// Every preference is scanned, so if "hide_friend" appears twice, the last one sets
			// both the flag and privatePosition.
			for (int i = 0; i < preferencesInfoList.size(); i++) {
				PreferencesInfo info = preferencesInfoList.get(i);
				if ("hide_friend".equals(info.key)) {
					isPrivateFriend = info.value;
					privatePosition = i;
				}
			}
		}
		tb_private_friend.setChecked(isPrivateFriend);
		// The bottom bar gets the entry path, friendship, add_status and ticket, and picks its own
		// buttons from them.
		bottomBar.switchIdentity(from, isFriend, userInfo, add_status, ticket, personalInfoView);
		// 设置一开始不要获取焦点
		rl_info.setFocusable(true);
		rl_info.setFocusableInTouchMode(true);
		rl_info.requestFocus();
		rl_info.requestFocusFromTouch();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData runs on every resume, so for "one_self" a profile saved to preferences while
		// this screen was paused is shown on return.
		initData();
		// For "mi_push", userInfo is not loaded yet; the fetch's onPostExecute calls initOther and
		// bindData itself.
		if (!from.equals("mi_push")) {
			initOther();
			bindData();
		}
	}

	private void initData() {
		from = getIntent().getStringExtra("FROM");
		if (from != null) {
			if (from.equals("one_self")) {
				common_friends_and_dynamic.setVisibility(View.GONE);
				// 0 and 8 match View.VISIBLE and View.GONE, so only the own profile shows the
				// share button.
				setTitleBarRightButtonVisibility(0);
				setTitleBarRightDrawable(R.drawable.ic_share_card);
				// Global static value, 11 for one's own profile and 22 for other people, including
				// new friends and those opened from a push or a chat.
				SharedPreferencesUtil.TAG_USER_TYPE = 11;
				userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
				isFriend = getIntent().getBooleanExtra("is_friend", false);
			}
			else if (from.equals("other_person")) {
				setTitleBarRightButtonVisibility(8);
				SharedPreferencesUtil.TAG_USER_TYPE = 22;
				userInfo = (UserInfo) getIntent().getSerializableExtra("other_person_info");
				// The serialized profile from the intent is replaced by what getOtherInfoFromList
				// returns for it.
				userInfo = SharedPreferencesUtil.getOtherInfoFromList(YMApplication.getInstance(), userInfo);
				isFriend = getIntent().getBooleanExtra("is_friend", false);
			}
			else if (from.equals("mi_push")) {
				setTitleBarRightButtonVisibility(8);
				SharedPreferencesUtil.TAG_USER_TYPE = 22;
				// A missing extra gives -1, which is still sent to the fetch.
				long user_id = getIntent().getLongExtra("user_id", -1);
				getUserProfile(user_id);
			}
			else if (from.equals("new_friend")) {
				setTitleBarRightButtonVisibility(8);
				// A missing add_status gives -1, and a missing ticket leaves ticket null.
				add_status = getIntent().getIntExtra("add_status", -1);
				ticket = getIntent().getStringExtra("ticket");
				SharedPreferencesUtil.TAG_USER_TYPE = 22;
				userInfo = (UserInfo) getIntent().getSerializableExtra("other_person_info");
				userInfo = SharedPreferencesUtil.getOtherInfoFromList(YMApplication.getInstance(), userInfo);
				isFriend = getIntent().getBooleanExtra("is_friend", false);
			}
		}
	}

	private void bindData() {
		// userInfo is null when a push fetch has not returned or FROM matched no branch, and then
		// nothing is bound.
		if (userInfo != null) {
			List<Experience> experience = userInfo.getExperience();
			List<Experience> education = userInfo.getEducation();

			setActivityTitle(userInfo.getRealname());
			workInfoView.bindInfo(experience, getString(R.string.work_info));
			educationInfoView.bindInfo(education, getString(R.string.education_info));

			personalInfoView.bindPersonalInfo(userInfo);
			tv_user_achievement.setText(userInfo.getAchievement());
			// Appending an empty string turns the numeric id into text for setText.
			tv_user_telvizo_number.setText(userInfo.getId() + "");
			tv_user_register_date.setText(userInfo.getRegtime());
			// For example, a count of 5 shows as "5人".
			tv_common_friends_count.setText(String.format("%d人", userInfo.getCommon_friends_count()));
			tv_user_hobby.setText(userInfo.getInterest());

			buildTagList(userInfo);
		}
	}

	private void initView() {

		tv_common_friends_count = (TextView) findViewById(R.id.tv_common_friends_count);
		private_friend_line = findViewById(R.id.private_friend_line);
		tb_private_friend = (ToggleButton) findViewById(R.id.tb_private_friend);
		ll_private_friend = (LinearLayout) findViewById(R.id.ll_private_friend);
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		tv_user_achievement = (TextView) findViewById(R.id.tv_user_achievement);
		tv_user_telvizo_number = (TextView) findViewById(R.id.tv_user_telvizo_number);
		tv_user_hobby = (TextView) findViewById(R.id.tv_user_hobby);
		tv_user_register_date = (TextView) findViewById(R.id.tv_user_register_date);
		common_friends_and_dynamic = (LinearLayout) findViewById(R.id.common_friends_and_dynamic);
		rl_common_friends = (RelativeLayout) findViewById(R.id.rl_common_friends);

		personalInfoView = (PersonalInfoItem) findViewById(R.id.personal_info_view);
		workInfoView = (InfoView) findViewById(R.id.work_info_view);
		educationInfoView = (InfoView) findViewById(R.id.education_info_view);
		normalTag = (TagLayout) findViewById(R.id.user_normal_label_tag_layout);

		normalTag.setLineCount(3);
		medicTag = (TagLayout) findViewById(R.id.ll_personal_academic_label);

		ScrollView user_info_scrollview = (ScrollView) findViewById(R.id.user_info_scrollview);
		// Starts the scroll view at the top.
		user_info_scrollview.scrollTo(0, 0);

		bottomBar = (ExtraBottomView) findViewById(R.id.bottom_bar);
		ll_arrow = (LinearLayout) findViewById(R.id.ll_arrow);

	}

	private void initListener() {
		ll_arrow.setOnClickListener(this);
		tb_private_friend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Skips the programmatic flip-back after a failed request, so that flip sends no
				// request.
				if (revertingPrivateFriend) {
					return;
				}
				if (isChecked) {
					// isChecked is passed on so that a failure can restore the toggle to
					// !isChecked, its state before the tap.
					setPrivateFriend(isChecked);
				} else {
					canclePirvateFriend(isChecked);
				}

			}
		});
		rl_common_friends.setOnClickListener(this);
	}

	/**
	 * 创建标签列表
	 * 
	 */
	private void buildTagList(UserInfo user) {

		// Both lists and both layouts are cleared before refilling, so binding again on each
		// resume does not duplicate tags.
		mAcademicLabelList.clear();
		mAcademicLabelList.addAll(user.getAcademic_tags());
		mNormalLabelList.clear();
		mNormalLabelList.addAll(user.getUser_tags());

		medicTag.clear();
		medicTag.setDate(mAcademicLabelList, userInfo);
		medicTag.bindAcademicLabel(false, null);

		normalTag.clear();
		// Only the normal tag layout gets the add-label text. Academic tags are bound with false
		// and null, normal ones with true.
		normalTag.setAddContent(getString(R.string.build_a_mark));
		normalTag.setDate(mNormalLabelList, userInfo);
		normalTag.bindNormalLabel(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick still sees every click; only this class's handling drops clicks that
		// ClickHelperUtils reports as fast.
		if (ClickHelperUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		// 共同好友
		case R.id.rl_common_friends:
			// Guards the window before a push fetch has set userInfo.
			if (userInfo == null) {
				break;
			}
			Bundle commonFriendsBundle = new Bundle();
			commonFriendsBundle.putLong("user_id", userInfo.getId());
			goToNext(this, CommonFriendsActivity.class, commonFriendsBundle);
			break;
		// 动态
		case R.id.rl_dynamic:
			DynamicListActivity.showActivity(this);
			break;
		case R.id.ll_person_oneself_bottom:
			goToNext(this, EditPersonalInformationActivity.class);
			break;
		case R.id.ll_arrow:
			Bundle bundle = new Bundle();
			// The whole userInfo object is passed to the label screen, even if it is still null.
			bundle.putSerializable("USER_INFO", userInfo);
			goToNext(this, ManageNormalLabelActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the screen with no extras, so initData finds no FROM value and takes no branch.
	 */
	public static void showActivity(Activity fa) {
		fa.startActivity(new Intent(fa, PersonalInformationActivity.class));
	}

	/**
	 * getUserProfile
	 * 
	 * @param user_id
	 */
	private void getUserProfile(long user_id) {
		new AsyncTask<Long, Void, UserInfoObject>() {
			@Override
			protected UserInfoObject doInBackground(Long... params) {
				// The user id is sent as its decimal string.
				return RemotingFeedService.getUserProfile_v2(params[0] + "");
			}

			@Override
			protected void onPostExecute(UserInfoObject result) {
				super.onPostExecute(result);
				// A null response or null payload leaves the screen unbound, and no message is
				// shown.
				if (result != null && result.getResult() != null) {
					userInfo = result.getResult();
					// Here friendship comes from the server's profile, not from an intent extra.
					isFriend = userInfo.is_friend();
					initOther();
					bindData();
					List<UserInfo> list = new ArrayList<UserInfo>();
					list.add(userInfo);
					// The fetched profile is saved as a one-element list.
					SharedPreferencesUtil.saveUserInfoList(YMApplication.getInstance(), list);
				}
			}
		}.execute(user_id);
	}

	private void setPrivateFriend(final boolean checked) {
		new AsyncTask<Void, Void, RPCMessage>() {
			@Override
			protected RPCMessage doInBackground(Void... params) {
				return RemotingFeedService.setPrivateFriend(userInfo.getId());
			}

			@Override
			protected void onPostExecute(RPCMessage result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.success) {
						// Example: for preferences [a, hide_friend] with privatePosition 1, the
						// value is set to true. For [a] with no entry found, privatePosition is 0
						// and key "a" does not match, so a new entry is inserted, giving
						// [hide_friend, a]. For a null or empty list, one is created and the entry
						// added at privatePosition.
						if (userInfo.getPreferences() != null && userInfo.getPreferences().size() > 0) {
							if (userInfo.getPreferences().get(privatePosition) == null) {
								userInfo.getPreferences().add(privatePosition,
										new PreferencesInfo("hide_friend", true));
							} else {
								if ("hide_friend".equals(userInfo.getPreferences().get(privatePosition).key)) {
									userInfo.getPreferences().get(privatePosition).value = true;
								} else {
									userInfo.getPreferences().add(privatePosition,
											new PreferencesInfo("hide_friend", true));
								}
							}
						} else {
							if (userInfo.getPreferences() == null) {
								userInfo.setPreferences(new ArrayList<PreferencesInfo>());
							}
							userInfo.getPreferences().add(privatePosition, new PreferencesInfo("hide_friend",
									true));
						}
						// The profile is saved only after the server reports success.
						List<UserInfo> list = new ArrayList<UserInfo>();
						list.add(userInfo);
						SharedPreferencesUtil.saveUserInfoList(YMApplication.getInstance(), list);
					} else {

						// Puts the toggle back to its state before the tap. The listener ignores
						// this change.
						revertPrivateFriend(checked);
						showToast("设置私密好友失败");
					}
				} else {
					// A null response is handled like a reported failure.
					revertPrivateFriend(checked);
					showToast("设置私密好友失败");
				}
			}

		}.execute();
	}

	private void canclePirvateFriend(final boolean checked) {
		new AsyncTask<Void, Void, RPCMessage>() {
			@Override
			protected RPCMessage doInBackground(Void... params) {
				return RemotingFeedService.canclePrivateFriend(userInfo.getId());
			}

			@Override
			protected void onPostExecute(RPCMessage result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.success) {
						// This assumes the entry at privatePosition is the "hide_friend" one found
						// by initOther or added by setPrivateFriend.
						userInfo.getPreferences().get(privatePosition).value = false;
						List<UserInfo> list = new ArrayList<UserInfo>();
						list.add(userInfo);
						SharedPreferencesUtil.saveUserInfoList(YMApplication.getInstance(), list);
					} else {

						revertPrivateFriend(checked);
						showToast("取消私密好友失败");
					}
				} else {
					revertPrivateFriend(checked);
					showToast("取消私密好友失败");
				}
			}

		}.execute();
	}

	private void revertPrivateFriend(boolean checked) {
		// setChecked calls the change listener straight away when the state changes. The flag is
		// set around it so the listener returns early, then cleared so later user taps are
		// handled.
		revertingPrivateFriend = true;
		tb_private_friend.setChecked(!checked);
		revertingPrivateFriend = false;
	}

	@Override
	protected void onDestroy() {
		// Undoes the ActivityHolder registration made in onCreate.
		ActivityHolder.getInstance().remove(PersonalInformationActivity.this);
		super.onDestroy();
	}
}

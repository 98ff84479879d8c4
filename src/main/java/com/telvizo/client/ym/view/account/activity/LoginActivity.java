/*
 * Drives sign-in. It validates the account and password through LoginPresenter, then runs a login
 * sequence once onLogin fires. That sequence starts the IM service and registers push. It then
 * chains three AsyncTasks in order: personal info, then home page, then friend circle. Each saves
 * its result through SharedPreferencesUtil before starting the next. A separate task saves a fresh
 * access token. A non-cancelable dialog stays up while the chain runs, and every failure branch
 * dismisses it. At the end, users with a positive status go to MainActivity, and the others go to
 * ImproveActivity. That screen's result either updates the profile and continues or logs out.
 */
package com.telvizo.client.ym.view.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.inject.Inject;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.account.model.LoginModel;
import com.telvizo.client.api.account.presenter.LoginPresenter;
import com.telvizo.client.api.account.view.LoginView;
import com.telvizo.client.api.response.TokenResponse;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.beans.bean.AccessToken;
import com.telvizo.client.beans.bean.CircleSearchObject;
import com.telvizo.client.beans.bean.Home;
import com.telvizo.client.beans.bean.UserInfoObject;
import com.telvizo.client.beans.dto.ProfileDto;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.exception.ValidateException;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Constants;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SaveActivityList;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.SharedPreferencesUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.dialog.TelvizoDialog;
import com.telvizo.client.ym.view.home.activity.MainActivity;
import com.telvizo.im.IMService;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import roboguice.inject.InjectView;

public class LoginActivity extends BaseActivity implements LoginView {
	public static final String TAG = LoginActivity.class.getSimpleName();
	@InjectView(R.id.et_aal_account)
	private EditText et_aal_account;
	@InjectView(R.id.et_aal_password)
	private EditText et_aal_password;
	@Inject
	private LoginModel mModel;
	/**
	 * Created in onCreate and set to null in onDestroy after its pending requests are cancelled.
	 */
	private LoginPresenter mPresenter;
	/**
	 * Created only in onLogin, so it stays null on error paths that come before a login. That is
	 * why onDestroy and onError check it for null.
	 */
	private TelvizoDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.getInstance().add(this);
		setContentView(R.layout.ym_activity_account_login);
		// The no-argument login() returns the presenter itself, so the assignment keeps the
		// presenter instance.
		mPresenter = new LoginPresenter(this, mModel).login();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityHolder.getInstance().remove(this);
		mPresenter.cancelRequest(true);
		mPresenter = null;
		if (dialog != null) {
			dialog.dismiss();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// REQUEST_CODE_IMPOVE is the code used when ImproveActivity is opened from goToNextActivity.
		case Constants.REQUEST_CODE_REGISTER:
			onRegister(resultCode, data);
			break;
		case Constants.REQUEST_CODE_IMPOVE:
			// When the result is RESULT_OK, the profile is stored and MainActivity opens. Any
			// other result logs the user out.
			onImpoved(LoginActivity.this, resultCode, data);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.btn_aal_login:
				doLogin();
				break;
			case R.id.btn_aal_forget:
				doForget();
				break;
			case R.id.btn_aal_register:
				doRegister();
				break;
			}
		}
	}

	@Override
	public String getAccount() {
		return et_aal_account.getText().toString();
	}

	@Override
	public String getPassword() {
		return et_aal_password.getText().toString();
	}

	@Override
	public void doLogin() {
		try {
			mPresenter.login(this);
		} catch (ValidateException exception) {
			// A ValidateException with an empty message is shown without a toast.
			if (!exception.getMessage().equals("")) {
				showToast(exception.getMessage());
			}
		}
	}

	@Override
	public void onLogin(int from, int user_id, String chat_id, String access_token, int status) {
		// Each post-login step starts from here.
		IMService.start(this, "onCreate");
		IMService.startIM(this, user_id + "", chat_id, access_token);
		// The personal info task and the dialog are both created in this method. The task's
		// onPostExecute runs on the UI thread only after onLogin returns, so dialog is already
		// assigned when the chain first uses it.
		getPersonalInfo(status, from, String.valueOf(user_id));

		getToken(); // 获取AccessToken

		MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

		String regId = MiPushClient.getRegId(this);
		LogUtil.d(TAG, "regId = " + regId + " in login activity.");

		// 显示由等待框
		initDialog();
		dialog.show();
	}

	@Override
	public void doForget() {
		ForgetActivity.showActivity(this);
	}

	@Override
	public void doRegister() {
		SelectIdentityActivity.showActivity(this);
		// The activity is also stored in SaveActivityList while registration runs.
		SaveActivityList.getInstance().add(this);
	}

	protected void onImpoved(final Context context, final int result_code, final Intent data) {
		if (result_code == RESULT_OK) {
			final ProfileDto profile = (ProfileDto) data.getSerializableExtra("PROFILE");
			// FROM is 2 here, and onProfile skips its "logging in" toast when from is 2.
			mPresenter.updateProfile(profile);
			goToNext(YMApplication.getInstance(), MainActivity.class, "FROM", 2);
			finish();
		} else {
			mPresenter.logout(context);
		}
	}

	protected void onRegister(final int result_code, final Intent data) {
		if (result_code == RESULT_OK) {
			final TokenResponse token = (TokenResponse) data.getSerializableExtra("TOKEN");
			// The token returned by registration is used to log in directly, with no account or
			// password.
			mPresenter.login(token);
		}
	}

	@Override
	public void onProfile(final int from) {
		// The fields are disabled while the profile loads. onError re-enables them only for
		// request code 1.
		et_aal_account.setEnabled(false);
		et_aal_password.setEnabled(false);
		if (from != 2) {
			showToast(getString(R.string.logining));
		}
	}

	@Override
	public void onError(int request_code, int error, String message) {
		LogUtil.i("devuser","MESSAGE :"+message);
		if (request_code == 1) {
			et_aal_account.setEnabled(true);
			et_aal_password.setEnabled(true);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		showToast(message);
	}

	/**
	 * 加载个人主页面信息
	 * 
	 */
	private void getHomeInfo(int status, int from) {
		final HomeInfoTask homeInfoTask = new HomeInfoTask(status, from);
		homeInfoTask.execute();
	}

	private void getPersonalInfo(int status, int from, String user_id) {
		final PersonalInfoTask personalInfoTask = new PersonalInfoTask(status, from, user_id);
		personalInfoTask.execute();
	}

	// 加载数据异步线程
	private class PersonalInfoTask extends AsyncTask<Void, Void, UserInfoObject> {
		private final int status;
		private final int from;
		private final String id;

		public PersonalInfoTask(int status, int from, String id) {
			this.status = status;
			this.from = from;
			this.id = id;
		}

		@Override
		protected UserInfoObject doInBackground(Void... params) {
			return RemotingFeedService.getUserProfile_v2(id);
		}

		@Override
		protected void onPostExecute(UserInfoObject result) {
			super.onPostExecute(result);
			// A null result on a first login stops the sequence. A null result for a user who has
			// logged in before falls through to the else branch below, which also stops the
			// sequence with a different toast.
			if (result == null) {
				boolean hasLogged = SharedPreferencesUtil.hasLogged(YMApplication.getInstance());
				if (!hasLogged) {
					showToast(getString(R.string.first_log_and_get_personal_info_failed));
					dialog.dismiss();
					return;
				}
			}
			if (result != null && result.isSuccess()) {
				UserInfo info = result.getResult();
				// 保存用户名
				SharedPreferencesUtil.saveLoginUserName(YMApplication.getInstance(), info.getId() + "");
				// 保存其他数据
				SharedPreferencesUtil.saveUserInfo(YMApplication.getInstance(), info);
				// The user id and info are saved before the home request starts, so the later
				// steps can rely on them.
				getHomeInfo(status, from);
			} else {
				showToast("无法获取用户信息");
				dialog.dismiss();
			}
		}

	}

	private class HomeInfoTask extends AsyncTask<Void, Void, Home> {
		private final int status;
		private int from;

		public HomeInfoTask(int status, int from) {
			this.status = status;
			this.from = from;
		}

		@Override
		protected Home doInBackground(Void... params) {
			return RemotingFeedService.getHome();

		}

		@Override
		protected void onPostExecute(Home result) {
			super.onPostExecute(result);
			boolean hasLogged = SharedPreferencesUtil.hasLogged(YMApplication.getInstance());

			// A missing home page only stops the sequence on a first login. A user who has logged
			// in before continues to the friend circle with nothing new saved.
			if (result != null) {
				SharedPreferencesUtil.saveHomePage(YMApplication.getInstance(), result);
				getCircleFriend friend = new getCircleFriend(status, from);
				// The argument 0 becomes the page parameter, and the page size is fixed at 10.
				friend.execute(0);
			} else {
				if (hasLogged) {
					getCircleFriend friend = new getCircleFriend(status, from);
					friend.execute(0);
				} else {
					showToast("人脉信息加载失败！");
					dialog.dismiss();
				}
			}

		}
	}

	private class getCircleFriend extends AsyncTask<Integer, Void, CircleSearchObject> {
		private final int status;
		private final int from;
		private int index = 1;

		public getCircleFriend(int status, int from) {
			super();
			this.status = status;
			this.from = from;
		}

		@Override
		protected CircleSearchObject doInBackground(Integer... params) {
			return RemotingFeedService.getCircleSearch(String.valueOf(Constants.FRIEND), String.valueOf(params[0]), String.valueOf(10), false, null, null, null, null, null, null, null, null,
					null);
		}

		@Override
		protected void onPostExecute(CircleSearchObject result) {
			super.onPostExecute(result);
			if (result != null) {
				// After a successful response the sequence continues, even if the list is null. An
				// unsuccessful response continues only for a user who has logged in before.
				if (result.isSuccess()) {
					if (result.getResult() != null && result.getResult().size() >= 0) {
						List<UserInfo> info = result.getResult();
						SharedPreferencesUtil.saveUserInfoList(YMApplication.getInstance(), info);
					}
					goToNextActivity();
				} else {
					boolean hasLogged = SharedPreferencesUtil.hasLogged(LoginActivity.this);
					if (hasLogged) {
						goToNextActivity();
					} else {
						Toast.makeText(LoginActivity.this, "加载人脉信息失败", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				}
			} else {
				dialog.dismiss();
				Toast.makeText(LoginActivity.this, "加载人脉信息失败", Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * Status above 0 finishes login and opens MainActivity with this task's from value.
		 * Otherwise the dialog is closed and ImproveActivity opens with
		 * Constants.REQUEST_CODE_IMPOVE. LoginActivity stays open in that case, so onImpoved can
		 * finish it later.
		 */
		private void goToNextActivity() {
			if (status > 0) {
				goToNext(YMApplication.getInstance(), MainActivity.class, "FROM", from);
				finish();
			} else {
				dialog.dismiss();
				goToNext(YMApplication.getInstance(), ImproveActivity.class, Constants.REQUEST_CODE_IMPOVE);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The flag is written before the default back handling runs.
			SharedPreferencesUtils.setSharedPreferences(this, "app_exit", true);

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取AccessToken
	 */
	private void getToken() {
		// Runs alongside the login chain and does not block it. A null result or a null token is
		// silently skipped.
		AsyncTask<Void, Void, RemotingFeedService.AccessTokenResult> task = new AsyncTask<Void, Void, RemotingFeedService.AccessTokenResult>() {
			@Override
			protected RemotingFeedService.AccessTokenResult doInBackground(Void... params) {
				return RemotingFeedService.getAccessToken();
			}

			@Override
			protected void onPostExecute(RemotingFeedService.AccessTokenResult result) {
				super.onPostExecute(result);
				if (result != null && result.getResult() != null) {
					AccessToken at = result.getResult();
					SharedPreferencesUtil.saveAccessToken(YMApplication.getInstance(), at.access_token);
					// The current time in milliseconds is saved next to the token.
					SharedPreferencesUtil.saveTime(YMApplication.getInstance(), System.currentTimeMillis());
				}
			}
		};
		task.execute();

	}

	/**
	 * 初始化等待框
	 */
	private void initDialog() {
		dialog = new TelvizoDialog(LoginActivity.this);
		// Not cancelable, so the user cannot dismiss it while the login chain is still running.
		// Only the chain's failure branches and goToNextActivity close it.
		dialog.setCancelable(false);
		dialog.setMessage("数据加载中...");
		dialog.hideBottom();
		dialog.setTextSize(16.0F);
	}
}

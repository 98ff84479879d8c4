/*
 * Builds the settings screen, where every row sends its clicks to this activity's onClick. onClick
 * drops rapid repeat taps, then by view id either opens another screen or runs an action.
 * Feedback, cache clearing and logout first show a dialog, and that dialog's confirm listener does
 * the work. Feedback is posted to the server with xUtils, while the version check fetches update
 * info on an AsyncTask and then either reports the app as current or shows an UpdateDialog. The
 * dialog fields keep the open dialogs so that later listeners and network callbacks can find their
 * views and dismiss them.
 */
package com.telvizo.client.ym.view.misc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.Membership;
import com.telvizo.client.beans.Parent;
import com.telvizo.client.beans.param.FeedBackInfo;
import com.telvizo.client.beans.param.NewUpdateInfo;
import com.telvizo.client.beans.param.UpdateInfo;
import com.telvizo.client.caching.FileCache;
import com.telvizo.client.caching.ImageCache;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.util.ViewUtils;
import com.telvizo.client.util.volley.AboutUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.account.activity.ForgetActivity;
import com.telvizo.client.ym.view.account.activity.LoginActivity;
import com.telvizo.client.ym.view.my.activity.NewsNoticeActivity;
import com.telvizo.client.ym.view.my.activity.PrivacyPolicyActivity;
import com.telvizo.client.ym.view.my.activity.UserAgreementActivity;
import com.telvizo.client.ym.view.my.widget.UpdateDialog;
import com.telvizo.im.activity.NativeTitleActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class SettingsActivity extends NativeTitleActivity {

	private RelativeLayout rl_set_welcome, rl_set_modify_password, rl_set_feedback, rl_set_clean_cache,
			rl_set_privacy_policy, rl_set_user_agreement, rl_set_update, rl_new_news;
	private TextView version_name_content;

	/**
	 * Sent to ForgetActivity as the key, with FROM_SETTING as its value, so that screen can tell
	 * it was opened to change the password from settings.
	 */
	public static final String MODIFY_PASSWORD = "modify_password";// 修改密码
	public static final String FROM_SETTING = "from_setting";
	public static final String SPLASH = "splash";
	/**
	 * Each field is set when its dialog is shown. The anonymous listeners and callbacks read it
	 * later, so it must be assigned before the user can press confirm.
	 */
	private Dialog dialog_feedback = null, dialog_exit = null, dialog_clean = null;// 意见反馈

	/**
	 * Passes the screen's layout id up to NativeTitleActivity, and onCreate looks up the rows only
	 * after super.onCreate has run.
	 */
	public SettingsActivity() {
		super(R.layout.ym_activity_misc_settings);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		ActivityHolder.getInstance().add(this);
		setActivityTitle(R.string.settings);
		setTitleBarRightButtonVisibility(View.GONE);

		rl_set_welcome = (RelativeLayout) findViewById(R.id.rl_set_welcome);// 欢迎页
		rl_set_modify_password = (RelativeLayout) findViewById(R.id.rl_set_modify_password);// 修改密码
		rl_new_news = (RelativeLayout) findViewById(R.id.rl_new_news);// 新消息通知
		rl_set_user_agreement = (RelativeLayout) findViewById(R.id.rl_set_user_agreement);// 用户协议
		rl_set_feedback = (RelativeLayout) findViewById(R.id.rl_set_feedback);// 意见反馈
		rl_set_update = (RelativeLayout) findViewById(R.id.rl_set_update);// 检查新版本
		rl_set_privacy_policy = (RelativeLayout) findViewById(R.id.rl_set_privacy_policy);// 隐私政策
		rl_set_clean_cache = (RelativeLayout) findViewById(R.id.rl_set_clean_cache);// 清除缓存

		rl_set_welcome.setOnClickListener(this);
		rl_set_modify_password.setOnClickListener(this);
		rl_new_news.setOnClickListener(this);
		rl_set_user_agreement.setOnClickListener(this);
		rl_set_feedback.setOnClickListener(this);
		rl_set_update.setOnClickListener(this);
		rl_set_privacy_policy.setOnClickListener(this);
		rl_set_clean_cache.setOnClickListener(this);

		// Joins the version name and code. For example, a name of "2.1" and a code of 15 give "2.1
		// Build 15".
		String version_name_content_str = AboutUtils.getAppVersionName(this, getResources()
				.getString(R.string.app_name)) + " Build " + AboutUtils.getAppVersionCode(this);
		version_name_content = (TextView) findViewById(R.id.version_name_content);// 版本号
		version_name_content.setText(version_name_content_str);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs before the fast-click check, so it sees every tap, and only the cases
		// in the switch below are throttled.
		super.onClick(v);
		if (ClickHelperUtils.isFastClick())
			return;
		switch (v.getId()) {
			case R.id.iv_back:// 返回
				// This only sets the result code; nothing in this switch finishes the activity.
				setResult(RESULT_CANCELED);
				break;
			case R.id.rl_set_user_agreement:// 用户协议
				goToNext(this, UserAgreementActivity.class);
				break;
			case R.id.rl_set_privacy_policy:// 隐私政策
				goToNext(this, PrivacyPolicyActivity.class);
				break;
			case R.id.rl_new_news:// 消息通知
				goToNext(this, NewsNoticeActivity.class);
				break;
			case R.id.rl_set_modify_password:// 修改密码
				Bundle bundle = new Bundle();
				bundle.putString(MODIFY_PASSWORD, FROM_SETTING);
				goToNext(this, ForgetActivity.class, bundle);
				break;
			case R.id.rl_set_clean_cache:// 清除缓存
				onCleanCache(this);
				break;
			case R.id.rl_set_update:// 检查新版本
				onUpdate(this);
				break;
			case R.id.rl_set_feedback:// 意见反馈
				onFeedback(this);
				break;
			case R.id.rl_set_welcome:// 欢迎页
				goToNext(this, GuideActivity.class);
				break;
			// Logout is not done directly; onFinish first asks the user to confirm.
			case R.id.btn_logout:
				onFinish();
				break;
		}
	}

	/**
	 * On confirm, the session is logged out, every activity in the holder is cleared, and
	 * LoginActivity is started. The clear runs before the start, so it affects only the screens
	 * that were open at that moment.
	 */
	private void onFinish() {// 退出当前账号
		dialog_exit = ViewUtil.showContentDialog(this, "取消", "确认", "确定要退出登录吗？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Membership.logout(SettingsActivity.this);
						ActivityHolder.getInstance().clear();
						startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
					}
				});
	}

	/**
	 * 意见反馈
	 * 
	 * @param context
	 */
	private void onFeedback(final Context context) {
		// The dialog's confirm listener runs the feedback flow. After the dialog is built, the
		// content field takes focus so the user can type at once.
		dialog_feedback = ViewUtil.showEditDialog(context, "意见反馈", "", null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout ll_de_confirm = (LinearLayout) dialog_feedback
								.findViewById(R.id.ll_de_confirm);
						// The confirm control is disabled to block a second submit while a request
						// is pending. Only the empty-input path enables it again, because every
						// network outcome dismisses the dialog instead.
						ll_de_confirm.setEnabled(false);
						EditText edt_de_content = (EditText) dialog_feedback.findViewById(R.id.edt_de_content);
						String lastFeedback = edt_de_content.getText().toString();
						// Only an exactly empty string is rejected. Text made only of spaces, such
						// as "  ", passes the check and is sent.
						if ("".equals(lastFeedback)) {
							showToast("内容不能为空");
							ll_de_confirm.setEnabled(true);
						} else {
							try {
								feedback(lastFeedback);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				});

		EditText edt_de_content = (EditText) dialog_feedback.findViewById(R.id.edt_de_content);
		edt_de_content.requestFocus();
	}

	/**
	 * Wraps the text in FeedBackInfo, lets ParamsUtils build the POST parameters, and sends them
	 * asynchronously. Both callbacks dismiss the feedback dialog first, so the dialog closes
	 * whether the request succeeds or fails.
	 */
	private void feedback(String content) throws UnsupportedEncodingException {
		HttpUtils utils = new HttpUtils();
		RequestParams params = ParamsUtils.getPostParams(new FeedBackInfo(content), this);
		utils.send(HttpRequest.HttpMethod.POST, UrlConfig.URL_V1_GIVE_EVALUATION, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dialog_feedback.dismiss();
						// The body is parsed into Parent, and its success value is compared as a
						// string. "true" gives the success toast and "false" gives the failure
						// toast. Any other value closes the dialog with no message.
						Parent result = JSON.convertJsonToObject(response.result,
								TypeToken.get(Parent.class));
						if ("true".equals(result.getSuccess())) {
							showToast("意见反馈成功");
						}
						if ("false".equals(result.getSuccess())) {
							showToast("意见反馈失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_feedback.dismiss();
						showToast("意见反馈失败");
					}
				});
	}

	/**
	 * 清除缓存
	 * 
	 * @param context
	 */
	private void onCleanCache(final Context context) {
		// On confirm, a progress indicator is shown, the cache is cleared on the UI thread, and
		// then the progress and the dialog are closed. Because clean runs synchronously in
		// between, the success toast appears only after deletion has returned.
		dialog_clean = ViewUtil.showContentDialog(context, "取消", "确认", "确认清除所有历史数据吗？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewUtils.showProgress(context, null, "正在清除缓存，请稍候...", false, null);
						clean(context);
						ViewUtils.closeProgress();
						dialog_clean.dismiss();
						showToast("缓存清除成功");
					}
				});
	}

	/**
	 * Calls ImageCache.init, then deletes each direct entry in the directory that
	 * FileCache.get("") returns. File.delete does not throw on failure; it returns false, for
	 * example on a directory that still holds files, so such entries stay and no error is
	 * reported.
	 */
	private void clean(Context context) {
		// 内存中的图片和下载的图片、语音文件
		ImageCache.init(context);
		File[] files = FileCache.get("").listFiles(); // get("") 即缓存目录
		// listFiles returns null when the path is not a directory or cannot be read, and then
		// nothing is deleted.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 更新新版本
	 * 
	 * @param context
	 */
	private void onUpdate(final Context context) {
		// The progress indicator stays up until onPostExecute closes it. The package lookup reads
		// this app's own package, so getPackageInfo is expected to find it.
		ViewUtils.showProgress(context, null, "正在检查版本，请稍候...", false, null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = ParamsUtils.getGetParams(this);
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final int versionCode = pinfo.versionCode;
		final String versionName = pinfo.versionName;

		new AsyncTask<Void, Void, UpdateInfo>() {

			@Override
			protected UpdateInfo doInBackground(Void... arg0) {
				// This call runs on the AsyncTask's background thread, which keeps the network
				// request off the UI thread.
				return RemotingFeedService.getVersionUpdateInfo();
			}

			@Override
			protected void onPostExecute(UpdateInfo uInfo) {
				super.onPostExecute(uInfo);
				// Progress is closed before the result is checked, so it closes even when no
				// update info came back.
				ViewUtils.closeProgress();
				// A null result ends the check silently. Update level 1 means the app is current;
				// levels 2 and 3 open the update dialog. For example, level 3 shows UpdateDialog,
				// while any other level shows nothing.
				if (uInfo != null) {
					NewUpdateInfo info = uInfo.getResult();
					if (info.update_level == 1) {
						showToast("已经是最新版本");
					} else if (info.update_level == 2 || info.update_level == 3) {
						new UpdateDialog(context, info).showDialog();
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
		ActivityHolder.getInstance().remove(this);
	}
}

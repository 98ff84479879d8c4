/*
 * Edits the user's interest text and saves it through a PUT profile update. onCreate prefills the
 * field from the Interest extra and binds the confirm button to onClick. Confirm trims the text
 * and hands it to putUpdateProfile, whose success callback stores the value in the cached UserInfo
 * and closes the screen. onPause releases the progress helper and hides the keyboard. The activity
 * joins ActivityHolder on create and leaves it on destroy.
 */
package com.telvizo.client.ym.view.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.beans.Parent;
import com.telvizo.client.beans.param.Data;
import com.telvizo.client.beans.param.UpdateProfileParam;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.ProgressBarHelper;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class EditHobbyActivity extends BaseMvpActivity {
	/**
	 * Extra key for the current interest text passed in by the caller.
	 */
	public static final String EXTRA_INTEREST = "Interest";
	public InputMethodManager inputMethodManager;

	@InjectView(R.id.et_yli_content)
	EditText et_yli_content;

	@InjectView(R.id.btn_yli_confirm)
	Button btn_yli_confirm;
	
	@InjectView(R.id.root_id)
	LinearLayout root_id;
	private ProgressBarHelper progressBarHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_edit_hobby);
		btn_yli_confirm.setOnClickListener(this);
		progressBarHelper = new ProgressBarHelper(this,root_id);
		String hobby = getIntent().getStringExtra(EXTRA_INTEREST);
		// Prefills only a non-empty value and puts the cursor after it, so a 7-character text
		// gives selection 7.
		if (!BaseUtils.isEmpty(hobby)) {
			et_yli_content.setText(hobby);
			et_yli_content.setSelection(hobby.length());
		}
	}
	
	/**
	 * Fetches the input service into inputMethodManager, asks it to show the keyboard for the
	 * view, then toggles the keyboard with a forced-show flag.
	 */
	public void openSoftInputMethod(View ev) {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(ev, InputMethodManager.SHOW_FORCED);
		inputMethodManager.toggleSoftInput(
				InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * Hides the keyboard for the window that owns the view; flag 0 adds no extra condition.
	 */
	public void closeSoftInputMethod(View ev) {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(ev.getWindowToken(), 0);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		progressBarHelper.unRegisterProgressBar();
		// Hides the keyboard whenever the screen leaves the foreground, after the progress helper
		// is released.
		closeSoftInputMethod(et_yli_content);
	}
	/**
	 * @param interest 兴趣爱好
	 * @throws UnsupportedEncodingException 
	 */
	private void putUpdateProfile(final String interest) throws UnsupportedEncodingException {
		com.lidroid.xutils.HttpUtils httpUtils = new HttpUtils();
		progressBarHelper.showProgress(); // 显示加载条
		List<Data> data_list = new ArrayList<Data>();
		// The update carries a single Data entry keyed "interest"; ParamsUtils turns the wrapped
		// list into the request params.
		data_list.add(new Data("interest", interest));
		com.lidroid.xutils.http.RequestParams params = ParamsUtils.getPostParams(new UpdateProfileParam(data_list), this);
		httpUtils.send(HttpRequest.HttpMethod.PUT,
				UrlConfig.URL_V1_USER_PROFILE_UPDATE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						// Gson yields null for an empty body, and the null check below treats that
						// like a rejected update.
						Parent parent = gson.fromJson(
								responseInfo.result,
								Parent.class);
						progressBarHelper.hideProgress(); // 隐藏加载条
						// No result intent is set, so on success the new text is handed on only
						// through the saved UserInfo.
						if (parent != null && "true".equals(parent.getSuccess())) {
							showToast("修改成功");
							UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
							userInfo.setInterest(interest);
							SharedPreferencesUtil.saveUserInfo(YMApplication.getInstance(),userInfo);
							finish();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure keeps the screen open with the typed text, so the
						// user can retry.
						showToast("修改失败，请稍后重试！");
						logError("putUpdateProfile error" + error.getExceptionCode()+";;"+error.fillInStackTrace());
						progressBarHelper.hideProgress(); // 隐藏加载条
					}
				});

	}
	
	

	@Override
	public void onClick(View v) {
		// isFastClick filters rapid repeat taps, so one press does not send several PUT requests.
		if (!ClickHelperUtils.isFastClick()) {
		switch (v.getId()) {
		case R.id.ib_hobby_back:
			finish();
			break;
		case R.id.btn_yli_confirm:
			try {
				// Whitespace is trimmed before sending, so "  music " becomes "music"; an empty
				// result is still sent.
				putUpdateProfile(et_yli_content.getText().toString().trim());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}

		}
		

	}

	@Override
	public void onError(int what, int status, String message) {

	}
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}

}

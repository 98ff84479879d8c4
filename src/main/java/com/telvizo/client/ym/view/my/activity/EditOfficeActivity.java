/*
 * Edits the profile's sideline text and saves it through a PUT profile update. onCreate prefills
 * the field from the sideline extra and opens the keyboard. A save tap trims the text and passes
 * it to putUpdateProfile, whose success callback writes the value into the cached UserInfo and
 * closes the screen. A failure leaves the screen open. onPause releases the progress helper and
 * hides the keyboard. The activity is tracked in ActivityHolder from create to destroy.
 */
package com.telvizo.client.ym.view.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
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

public class EditOfficeActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.edit_office)
	EditText edit_office;

	@InjectView(R.id.root_id)
	LinearLayout root_id;

	@InjectView(R.id.ib_edit_office_back)
	ImageButton ib_edit_office_back;
	/**
	 * Set by the keyboard helpers; the edit_office click case reads it and relies on
	 * openSoftInputMethod having run in onCreate.
	 */
	public InputMethodManager inputMethodManager;
	
	/**
	 * Extra key for the current value; the same word is the field name in the update request.
	 */
	public final static String EXTRA_SIDELINE = "sideline";

	private ProgressBarHelper progressBarHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_my_edit_office);
		// The back button is bound here; onClick also has cases for the save view and the text
		// field.
		ib_edit_office_back.setOnClickListener(this);
		progressBarHelper = new ProgressBarHelper(this,root_id);
		String office = getIntent().getStringExtra(EXTRA_SIDELINE);
		// Prefills only a non-empty value, with the cursor after its last character.
		if (!BaseUtils.isEmpty(office)) {
			edit_office.setText(office);
			edit_office.setSelection(office.length());
		}
		// Opens the keyboard at start and assigns inputMethodManager, so it is non-null by the
		// time onClick can run.
		openSoftInputMethod(edit_office);
	}

	/**
	 * @param sideline 诊室
	 * @throws UnsupportedEncodingException 
	 */
	private void putUpdateProfile(final String sideline) throws UnsupportedEncodingException {
		com.lidroid.xutils.HttpUtils httpUtils = new HttpUtils();
		// Progress is shown before sending and hidden in both callbacks.
		progressBarHelper.showProgress(); // 显示加载条
		List<Data> data_list = new ArrayList<Data>();
		data_list.add(new Data("sideline", sideline));
		com.lidroid.xutils.http.RequestParams params = ParamsUtils.getPostParams(new UpdateProfileParam(data_list), this);
		httpUtils.send(HttpRequest.HttpMethod.PUT,
				UrlConfig.URL_V1_USER_PROFILE_UPDATE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						Parent parent = gson.fromJson(
								responseInfo.result,
								Parent.class);
						// Hidden before the success check, so it clears whether or not the server
						// accepted the change.
						progressBarHelper.hideProgress(); // 隐藏加载条
						if (parent != null && "true".equals(parent.getSuccess())) {
							UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
							// The sent, trimmed value replaces the cached sideline, so later reads
							// of UserInfo see it; no result intent is returned.
							userInfo.setSideline(sideline);
							SharedPreferencesUtil.saveUserInfo(YMApplication.getInstance(),userInfo);
							showToast("修改成功");
							finish();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// After a transport failure the screen stays open with its text, so the
						// user can retry.
						showToast("修改失败，请稍后重试！");
						logError("putUpdateProfile error" + error.getExceptionCode()+";;"+error.fillInStackTrace());
						progressBarHelper.hideProgress(); // 隐藏加载条
					}
				});

	}
	
	public void openSoftInputMethod(View ev) {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(ev, InputMethodManager.SHOW_FORCED);
		inputMethodManager.toggleSoftInput(
				InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	
	public void closeSoftInputMethod(View ev) {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(ev.getWindowToken(), 0);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		progressBarHelper.unRegisterProgressBar();
		// Hides the keyboard with the field's window token whenever the screen is paused.
		closeSoftInputMethod(edit_office);
	}

	@Override
	public void onClick(View v) {
		if (!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.save:// 保存
				try {
					// Trimmed before sending; an empty field is sent as an empty value.
					putUpdateProfile(edit_office.getText().toString().trim());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.ib_edit_office_back:// 返回
				finish();
				break;
			case R.id.edit_office:
				inputMethodManager.showSoftInput(edit_office, InputMethodManager.SHOW_FORCED);
				break;
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}

}

/*
 * Lets the user choose between two gender entries on a NumberPicker and saves the choice to the
 * profile service with a PUT request. onCreate configures the wheel and seeds gender_code from the
 * launching intent. The value-change listener keeps gender_code in step with the wheel, and a tap
 * on the save view passes it to putUpdateProfile. On a successful reply the code is written into
 * the cached UserInfo and returned to the caller under EXTRA_GENDER before the screen closes.
 */
package com.telvizo.client.ym.view.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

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

public class EditGenderActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.root_id)
	LinearLayout root_id;

	@InjectView(R.id.picker_ylgp_gender)
	NumberPicker picker_ylgp_gender;

	/**
	 * Holds the picker value, 1 or 2, not an index into gender: value 1 shows gender[0] and value
	 * 2 shows gender[1].
	 */
	private int gender_code = 1;
	String[] gender = { "男", "女" };// 性别

	public final static String EXTRA_GENDER = "gender_code";
	public static final int RESULT_CODE_10 = 10;
	private ProgressBarHelper progressBarHelper;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and removed in onDestroy, so the holder tracks this
		// screen for its whole life.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_my_edit_gender);
		progressBarHelper = new ProgressBarHelper(this, root_id);
		// With wrapping off, the two-entry wheel stops at each end instead of cycling.
		picker_ylgp_gender.setWrapSelectorWheel(false);
		picker_ylgp_gender.setDisplayedValues(gender);
		// The range 1..gender.length, that is 1..2, matches the two displayed labels one to one,
		// so the label array length must stay equal to max - min + 1.
		picker_ylgp_gender.setMinValue(1);
		picker_ylgp_gender.setMaxValue(gender.length);
		// Keeps the picker's text field from taking focus, so the value changes only by scrolling.
		picker_ylgp_gender
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// A missing extra yields 1. A 0 means no gender is set; it is mapped to 1, and the wheel
		// keeps its value, which is 1 after setMinValue(1). Any other value goes to setValue, and
		// the picker clamps it into 1..2, while gender_code keeps the value as received until the
		// wheel moves.
		gender_code = getIntent().getIntExtra(EXTRA_GENDER, 1);
		if (gender_code == 0) {
			gender_code = 1; // 性别为空，默认为 1
		} else {
			picker_ylgp_gender.setValue(gender_code);
		}

		picker_ylgp_gender.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				gender_code = newVal;
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		progressBarHelper.unRegisterProgressBar();
	}

	/**
	 * @param gender
	 *            修改性别
	 * @throws UnsupportedEncodingException 
	 */
	private void putUpdateProfile(final String gender) throws UnsupportedEncodingException {
		com.lidroid.xutils.HttpUtils httpUtils = new HttpUtils();
		// Shown before the request and hidden again in both callbacks.
		progressBarHelper.showProgress(); // 显示加载条
		List<Data> data_list = new ArrayList<Data>();
		data_list.add(new Data("gender", gender));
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
						progressBarHelper.hideProgress(); // 隐藏加载条
						// Only a reply whose success is "true" updates the cache, returns result 10
						// with the code and closes the screen. Otherwise the screen stays open.
						if (parent != null && "true".equals(parent.getSuccess())) {
							UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
							userInfo.setGender(gender_code);
							SharedPreferencesUtil.saveUserInfo(YMApplication.getInstance(),userInfo);
							setResult(10,
									new Intent().putExtra(EXTRA_GENDER, gender_code));
							showToast("修改成功");
							finish();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("修改失败，请稍后重试！");
						logError("putUpdateProfile error" + error.getExceptionCode()+";;"+error.fillInStackTrace());
						progressBarHelper.hideProgress(); // 隐藏加载条
					}
				});

	}
	
	@Override
	public void onClick(View v) {
		if (!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.save:// 保存
				try {
					// The code is sent as text, so code 2 becomes "2".
					putUpdateProfile(gender_code + "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case R.id.ib_edit_birth_back:// 返回
				finish();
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

/*
 * Shows a toggle for the message "disturb" setting and keeps it in step with the server through
 * xUtils HTTP calls. onCreate registers the screen with ActivityHolder, sets the title, binds the
 * toggle and progress bar, attaches the checked listener, and then GETs the stored state. A
 * successful GET sets the toggle from the reply. Every change to the toggle goes through
 * onCheckedChanged and sends a PUT, and this includes a change made by the GET callback. The
 * progress bar is visible while each request is in flight, and each resume resets the
 * notice-notify preference.
 */
package com.telvizo.client.ym.view.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.MessageDisturb;
import com.telvizo.client.beans.param.MessageDisturbParam;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.im.activity.NativeTitleActivity;

import java.io.UnsupportedEncodingException;

/**
 * 新消息提醒
 */
public class NewsNoticeActivity extends NativeTitleActivity implements CompoundButton.OnCheckedChangeListener {

	private ToggleButton news_notice_toggle_btn;
	private boolean isReceive;
	private ProgressBar progress;

	/**
	 * The layout resource is passed to the superclass constructor rather than set in onCreate.
	 */
	public NewsNoticeActivity() {
		super(R.layout.ym_activity_my_news_notice);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Writes "0" through the application context on every resume, not only on the first open.
		SharedPreferencesUtil.saveMSGNoticeNotify(YMApplication.getInstance(), "0");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.news_notice);
		setTitleBarRightButtonVisibility(View.GONE);

		initView();
		// Needs the toggle that initView has just bound, and runs before the GET, so the listener
		// already sees the state that request sets.
		initListener();
		try {
			getMessageDisturb();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		news_notice_toggle_btn = (ToggleButton) findViewById(R.id.news_notice_toggle_btn);
		progress = (ProgressBar) findViewById(R.id.progress);

	}

	private void initListener() {
		news_notice_toggle_btn.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {

			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 设置接收消息与否
		try {
			// Sends the new state straight to the server, whether the user or the GET callback
			// changed the toggle.
			setMessageDisturb(isChecked);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void setMessageDisturb(boolean isChecked) throws UnsupportedEncodingException {
		HttpUtils http = new HttpUtils();
		progress.setVisibility(View.VISIBLE);
		RequestParams params = ParamsUtils.getPostParams(new MessageDisturbParam(isChecked), this);
		// The reply body is not read; on failure the toggle keeps the new state and the bar is
		// simply hidden.
		http.send(HttpRequest.HttpMethod.PUT, UrlConfig.URL_V1_SET_MESSAGE_DISTURB, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
			}
		});
	}

	private void getMessageDisturb() throws UnsupportedEncodingException {

		HttpUtils http = new HttpUtils();
		// A zero cache expiry stops xUtils from answering this GET from its cache, so every open
		// reads the current state from the server.
		http.configDefaultHttpCacheExpiry(0L);
		progress.setVisibility(View.VISIBLE);
		RequestParams params = ParamsUtils.getGetParams(this);
		http.send(HttpRequest.HttpMethod.GET, UrlConfig.URL_V1_GET_MESSAGE_DISTURB, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MessageDisturb messageDisturb = new Gson().fromJson(responseInfo.result, MessageDisturb.class);
				progress.setVisibility(View.GONE);
				// The success flag arrives as a string, so it is compared with "true"; a null
				// parse result leaves the toggle unchanged.
				if (messageDisturb != null && "true".equals(messageDisturb.isSuccess())) {
					// setChecked calls onCheckedChanged only when the value actually changes, and
					// in that case it also triggers a PUT of the same value.
					news_notice_toggle_btn.setChecked(messageDisturb.getResult().isDisturb_state());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Matches the add in onCreate.
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

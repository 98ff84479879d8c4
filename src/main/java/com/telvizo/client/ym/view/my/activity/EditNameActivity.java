/*
 * Edits the user's real name. It is a plain Activity that finds its views by id and reads the
 * current name from the cached UserInfo rather than from an intent extra. onCreate runs initView,
 * initData and initEvent in that order. Save is refused with a toast when the cached profile is
 * certificated. Otherwise the field text goes out in a PUT profile update, and the callback sets
 * RESULT_OK or RESULT_CANCELED and closes the screen.
 */
package com.telvizo.client.ym.view.my.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.Parent;
import com.telvizo.client.beans.param.Data;
import com.telvizo.client.beans.param.UpdateProfileParam;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class EditNameActivity extends Activity implements View.OnClickListener {

	private EditText tv_edit_name;
	private TextView tv_save;
	private TextView tv_title;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_my_edit_name);
		// initView must run first, because initData and initEvent use the view fields it assigns
		// and would hit null otherwise.
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		tv_save.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	private void initView() {
		tv_edit_name = (EditText)findViewById(R.id.tv_edit_name);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	private void initData() {
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(EditNameActivity.this);
		// A null name leaves the field empty; the title is set either way.
		String now_name = userInfo.getRealname();
		if(now_name != null){
			tv_edit_name.setText(now_name);
			tv_edit_name.setSelection(now_name.length());	//移动光标到文字后面
		}
		tv_title.setText("编辑姓名");
		
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (!ClickHelperUtils.isFastClick()) {
			switch(v.getId()){
			case R.id.iv_back:
				// 0 equals RESULT_CANCELED, so the caller sees a cancelled edit.
				setResult(0);
				finish();
				break;
			case R.id.tv_save:
				UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
				// The certification flag is read from the cached profile; when it is set, no
				// request is sent and the screen stays open.
				if(userInfo.is_certificated()){
					Toast.makeText(EditNameActivity.this, "身份已通过认证，无法修改姓名", Toast.LENGTH_LONG).show();
				}else{
					try {
						// The text is sent untrimmed, and an empty field is sent as an empty name.
						putUpdateProfile(tv_edit_name.getText().toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	/**
	 * 上传新的姓名
	 * @param realname
	 * @throws UnsupportedEncodingException
	 */
	private void putUpdateProfile(final String realname) throws UnsupportedEncodingException {
		// No progress indicator is used here, so nothing is shown while the request runs.
		com.lidroid.xutils.HttpUtils httpUtils = new HttpUtils();
		List<Data> data_list = new ArrayList<Data>();
		data_list.add(new Data("realname", realname));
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
						// Only a reply whose success is "true" updates the cache, returns RESULT_OK
						// and closes. Otherwise the screen stays open.
						if (parent != null && "true".equals(parent.getSuccess())) {
							//新姓名更新到SharedPreferenceUtil
							UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
							// The cached name is replaced by the exact string that was sent.
							userInfo.setRealname(realname);
							SharedPreferencesUtil.saveUserInfo(YMApplication.getInstance(),userInfo);
							setResult(RESULT_OK);
							finish();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure closes the screen with RESULT_CANCELED; the toast
						// still shows because finish only schedules the close.
						setResult(RESULT_CANCELED);
						finish();
						Toast.makeText(EditNameActivity.this, "修改失败，请重试！", Toast.LENGTH_LONG).show();
					}
				});

	}



	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

/*
 * Shows a toggle for the user's sharing flag, starting from the cached UserInfo value, and posts
 * to the open or close endpoint on each change. The cached flag changes only after the server
 * answers with success "true". A network failure only shows a toast, so the toggle can then
 * disagree with the cache until onCreate reads it again.
 */
package com.telvizo.client.ym.view.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beltetor.client.ym.R;
import com.telvizo.client.beans.Parent;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.ParamsUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.im.activity.NativeTitleActivity;

import java.io.UnsupportedEncodingException;

public class PrivacyPolicyActivity extends NativeTitleActivity implements CompoundButton.OnCheckedChangeListener {

	private ToggleButton privacy_policy_toggle_btn;
	
	public PrivacyPolicyActivity() {
		super(R.layout.ym_activity_my_privacy_policy);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.privacy_policy);
		setTitleBarRightButtonVisibility(View.GONE);
		privacy_policy_toggle_btn = (ToggleButton) this.findViewById(R.id.privacy_policy_toggle_btn);
		privacy_policy_toggle_btn.setOnCheckedChangeListener(this);	
		// The listener is attached before setChecked, so when the cached flag differs from the
		// toggle's initial state, onCheckedChanged fires and sends a request as the screen opens.
		boolean isCheck=SharedPreferencesUtil.getUserInfo(this).isShare();
		privacy_policy_toggle_btn.setChecked(isCheck);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // An UnsupportedEncodingException is only printed; the toggle stays where the user moved
        // it and no request is sent.
        try {
			if(isChecked){
				openConnection(UrlConfig.URL_V1_OPEN_CONNECTION);
			} else {
				closeConnection(UrlConfig.URL_V1_CLOSE_CONNECTION);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void openConnection(String url) throws UnsupportedEncodingException {
		// The request carries only what ParamsUtils.getPostParams builds from a null map; the
		// callbacks run after send returns.
		HttpUtils http=new HttpUtils();
		RequestParams params=ParamsUtils.getPostParams(null,this);
		http.send(HttpRequest.HttpMethod.POST,url, params,new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Parent bean=JSON.convertJsonToObject(responseInfo.result,TypeToken.get(Parent.class));
				// The cache is updated only when the server reports success.
				if (bean != null && "true".equals(bean.getSuccess())) {
					updateUserInfo(PrivacyPolicyActivity.this,true);
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The toast joins the request_fail text, the message and the exception code.
				Toast.makeText(PrivacyPolicyActivity.this, getString(R.string.request_fail)+msg.toString()+error.getExceptionCode(), Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	private void closeConnection(String url) throws UnsupportedEncodingException {
		// Same request as openConnection, against the close endpoint, and stores false on success.
		HttpUtils http=new HttpUtils();
		RequestParams params=ParamsUtils.getPostParams(null,this);
		http.send(HttpRequest.HttpMethod.POST,url, params,new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Parent bean=JSON.convertJsonToObject(responseInfo.result,TypeToken.get(Parent.class));
				if (bean != null && "true".equals(bean.getSuccess())) {
					updateUserInfo(PrivacyPolicyActivity.this,false);
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(PrivacyPolicyActivity.this, getString(R.string.request_fail)+msg.toString()+error.getExceptionCode(), Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	
	private void updateUserInfo(Context context,boolean isCheck) {
		// Rereads the cached UserInfo, changes only the share flag and saves it back.
		UserInfo info=SharedPreferencesUtil.getUserInfo(context);
		info.setShare(isCheck);
		SharedPreferencesUtil.saveUserInfo(context, info);
	}
	
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

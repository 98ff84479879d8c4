/*
 * Lets the user choose how to certify the identity at a given certificate_identities index, by
 * photo upload or by code, and passes that index and a FROM value on to the chosen screen. The
 * screen starts through one of two showActivity overloads: one for a result with request code
 * 10000, the other plain, with an isSkip flag that swaps the back button for a skip label. When
 * the code screen returns RESULT_OK under 10000, this screen passes RESULT_OK to its own caller
 * and finishes, which lets CertificateIndexActivity reload its statuses.
 */
package com.telvizo.client.ym.view.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SaveActivityList;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.home.activity.MainActivity;

public class ChooseWayToCertificationActivity extends BaseActivity implements android.view.View.OnClickListener{
	
	private static final String TAG = ChooseWayToCertificationActivity.class.getSimpleName();
	private LinearLayout mAuthWithTelvizoCode, mAuthWithPhoto;
	private View mBackBtn;
	/**
	 * Index into certificate_identities, not a server identity code; it is 0 when the
	 * IDENTITY_TYPE extra is missing.
	 */
	private int mIndetityPosition;
	
	private TextView tv_skip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_my_chooose_certification);
		
		initView();
		initData();
	}

	private void initData() {
		mIndetityPosition = getIntent().getIntExtra("IDENTITY_TYPE", 0);
	}
	
	private void initView() {
		mAuthWithPhoto = (LinearLayout) findViewById(R.id.ll_choose_certification_upload_photo);
		mAuthWithTelvizoCode = (LinearLayout) findViewById(R.id.ll_choose_certification_with_telvizo_code);
		mBackBtn = findViewById(R.id.btn_back);
		mAuthWithPhoto.setOnClickListener(this);
		mAuthWithTelvizoCode.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		
		tv_skip = (TextView) findViewById(R.id.tv_skip);
		
		// Only the second showActivity overload sets isSkip; with the first it stays false and the
		// back button remains.
		boolean isSkip = getIntent().getBooleanExtra("isSkip", false);
		if (isSkip) {
			mBackBtn.setVisibility(View.GONE);
			tv_skip.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every click, including back, is ignored while isFastClick returns true.
		if (!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
				
			case R.id.tv_skip:
				finish();
				SaveActivityList.getInstance().clear();
				break;
			
			case R.id.ll_choose_certification_upload_photo:
				// FROM is -1 when the launching overload did not set it, as with the result-based
				// one; CodeCertificationActivity prefills the organization only when FROM is 1239.
				int from = getIntent().getIntExtra("FROM", -1);
				PhotoCertificationActivity.showActivity(this, mIndetityPosition, from);
				break;
			case R.id.ll_choose_certification_with_telvizo_code:
				CodeCertificationActivity.showActivity(this, mIndetityPosition,getIntent().getIntExtra("FROM", -1));
				break;	
			default:
				break;
			}
				
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			LogUtil.d(TAG, "onActivityResult");
			
			// Only 10000 is handled, the request code CodeCertificationActivity.showActivity uses;
			// other results pass through without effect.
			switch (requestCode) {
			case 10000:
				LogUtil.d(TAG, "CHOOSE_WAY_SUCCESS");
				setResult(Activity.RESULT_OK);
				finish();
				SaveActivityList.getInstance().clear();
				break;

			default:
				break;
			}
		}
	}
	
	public static void showActivity(Activity from, int type){
		Intent intent = new Intent(from, ChooseWayToCertificationActivity.class);
		intent.putExtra("IDENTITY_TYPE", type);
		// 10000 matches CertificateIndexActivity.CHOOSE_WAY_SUCCESS, so that activity's
		// onActivityResult receives the OK this screen relays.
		from.startActivityForResult(intent, 10000);
	}
	
	public static void showActivity(Context context, int type, boolean isSkip,int from){
		Intent intent = new Intent(context, ChooseWayToCertificationActivity.class);
		intent.putExtra("IDENTITY_TYPE", type)
				.putExtra("isSkip", isSkip);
		intent.putExtra("FROM", from);
		
		// Started without a request code, so a result this screen sets is not delivered back to
		// the context.
		context.startActivity(intent);
	}
	
	protected void showMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	} 
	
	
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
	
	
}

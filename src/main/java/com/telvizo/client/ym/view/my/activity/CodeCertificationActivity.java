/*
 * Submits a certification code for one identity, tied to an organization taken from the user's
 * stored work experience or education. initData reads the identity index and, when FROM is 1239,
 * prefills the first stored entry from SharedPreferences, using education for index 4. Picking an
 * organization in ExperienceActivity replaces that entry through onActivityResult. Confirm checks
 * both fields, then sends the index as a server code along with the experience id, code and
 * organization name through MyManager. On success it marks the chosen entry certified in the
 * stored user info, sets RESULT_OK and finishes, so the caller sees request 10000 succeed.
 */
package com.telvizo.client.ym.view.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.manager.impl.MyManager;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.app.Initialized;
import com.telvizo.client.beans.TelviZoAuthCode;
import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.service.RequestCallback;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.network.ErrorMsg;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;

import java.util.List;

public class CodeCertificationActivity extends BaseActivity implements
		Initialized, View.OnClickListener {

	private LinearLayout mChooseCompany;
	private ImageButton mBackBtn;
	private Button mConfirmBtn;

	/**
	 * 工作经历标签
	 */
	private TextView mOrgName;
	private EditText mCodeEditText;
	private int mIdentityPosition;
	private String[] mIdentities;
	/**
	 * 认证的身份
	 */
	private TextView mAuthIdentity;
	/**
	 * Sent to the server as the experience id; stays 0 until an entry is prefilled or chosen.
	 */
	private long mExperienceId;
	/**
	 * Index into the stored experience or education list that saveUserInfo updates; it stays 0
	 * when the organization was prefilled, which matches the first entry used there.
	 */
	private int mExperiencePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_my_code_authentication);

		initView();
		initData();
		initEvent();
	}

	public static void showActivity(Activity from, int type, int from2) {
		Intent intent = new Intent(from, CodeCertificationActivity.class);
		intent.putExtra("IDENTITY_TYPE", type);
		intent.putExtra("FROM", from2);// 数据来源
		// Request code 10000 is what ChooseWayToCertificationActivity checks before relaying
		// success to its own caller.
		from.startActivityForResult(intent, 10000);
	}

	@Override
	public void initView() {
		mChooseCompany = (LinearLayout) findViewById(R.id.ll_ylmeac_select_wore_experience);
		mBackBtn = (ImageButton) findViewById(R.id.iv_ylmeac_back);
		mOrgName = (TextView) findViewById(R.id.tv_ylmeac_org_name);
		mConfirmBtn = (Button) findViewById(R.id.btn_ylmeac_confirm);
		mCodeEditText = (EditText) findViewById(R.id.et_input_telvizo_code);
		mAuthIdentity = (TextView) findViewById(R.id.tv_photo_auth_identity);
	}

	@Override
	public void initData() {
		mIdentityPosition = getIntent().getIntExtra(
				"IDENTITY_TYPE", 0);
		mIdentities = getResources().getStringArray(
				R.array.certificate_identities);

		// 1239 is the only FROM value that triggers prefilling; with any other value the
		// organization must be chosen.
		if (getIntent().getIntExtra("FROM", -1) == 1239) {
			UserInfo userInfo = SharedPreferencesUtil
					.getUserInfo(YMApplication.getInstance());
			// Index 4 is certified against education rather than work experience; saveUserInfo
			// makes the same split.
			if (mIdentityPosition != 4) {

				if (userInfo.getExperience() != null) {

					List<Experience> experience = userInfo.getExperience();
					if (experience != null && experience.size() > 0) {
						mOrgName.setText(experience.get(0).getOrganization());
						mExperienceId = experience.get(0).getId();
					}

				}
			} else {
				if (userInfo.getEducation() != null) {
					List<Experience> educations = userInfo.getEducation();
					if (educations != null && educations.size() > 0) {
						mOrgName.setText(educations.get(0).getOrganization());
						mExperienceId = educations.get(0).getId();
					}
				}
			}
		}
		// mIdentityPosition must lie within certificate_identities, or this array access throws.
		mAuthIdentity.setText(mIdentities[mIdentityPosition]);
	}

	@Override
	public void initEvent() {
		mBackBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mChooseCompany.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.iv_ylmeac_back:
				CodeCertificationActivity.this.finish();
				break;

			case R.id.ll_ylmeac_select_wore_experience:
				ExperienceActivity.showActivity(CodeCertificationActivity.this,
						mIdentityPosition);
				break;

			case R.id.btn_ylmeac_confirm:
				handleConfirmBtnEvent();
				break;
			default:
				break;
			}
		}
	}

	private void handleConfirmBtnEvent() {
		// Returns early once hintError4ConfirmBtn has shown its toast.
		if (hintError4ConfirmBtn()) {
			return;
		}

		String authCode = mCodeEditText.getText().toString();
		String orgName = mOrgName.getText().toString();

		request4Data(authCode, orgName);
	}

	private void request4Data(String authCode, String orgName) {
		MyManager manager = new MyManager();
		manager.authIdentityByMedCode(this, TelviZoAuthCode.class,
				getUserType(), getExperienceId(), authCode, orgName,
				new RequestCallback<TelviZoAuthCode>() {

					@Override
					public void success(TelviZoAuthCode user) {
						// A reply without isSuccess counts as a wrong code; request failures go to
						// failed, which only logs and shows nothing to the user.
						if (user != null && user.isSuccess()) {
							showToast(getString(R.string.my_identity_auth_success_hint));
							// The result is set before finish so the caller's onActivityResult
							// receives RESULT_OK.
							setResult(RESULT_OK);
							saveUserInfo();
							finish();
						} else {
							showToast(getString(R.string.my_auth_code_error));
						}
					}

					@Override
					public void failed(ErrorMsg error) {
						logError("Get authCode failed = "
								+ error.toString()
								+ "\nGet authCode failed detail = "
								+ error.getCode() + ", " + error.getMsg());
					}
				});
	}

	/**
	 * 认证成功之后需要更新本地的数据
	 */
	private void saveUserInfo() {
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication
				.getInstance());
		if (null != userInfo) {
			List<Experience> exp = null;
			if (mIdentityPosition != 4) {
				exp = userInfo.getExperience();
			} else {
				exp = userInfo.getEducation();
			}
			if (null != exp && exp.size() > 0) {
				// mExperiencePosition must be within exp; it comes from ExperienceActivity's
				// result or stays 0.
				Experience experience = exp.get(mExperiencePosition);

				if (experience != null) {
					// Status 1 marks this entry certified in the cached copy, and the whole
					// UserInfo is then written back.
					experience.setCertification_status(1);
					exp.set(mExperiencePosition, experience);
					// An accepted code certifies the user, as the server now records.
					userInfo.setIs_certificated(true);
					if (mIdentityPosition != 4) {
						userInfo.setExperience(exp);
					} else {
						userInfo.setEducation(exp);
					}
					SharedPreferencesUtil.saveUserInfo(
							YMApplication.getInstance(), userInfo);
				}

			}
		}

	}

	private boolean hintError4ConfirmBtn() {
		// The code is checked first, so when both fields are empty only the code hint appears;
		// returns true whenever a hint was shown.
		if (TextUtils.isEmpty(mCodeEditText.getText())) {
			showToast(getString(R.string.my_telvizo_auth_code_can_not_empty));
		} else if (TextUtils.isEmpty(mOrgName.getText())) {
			showToast(getString(R.string.my_choose_work_experience));
		} else {
			return false;
		}
		return true;
	}

	private int getUserType() {
		// Starts at 2, so any position outside 0–5 is sent as code 2, the same as position 0.
		// Example: position 3 selects case 3 and returns 7.
		int identity = 2;
		switch (mIdentityPosition) {
		case 0:
			identity = 2;
			break;
		case 1:
			identity = 3;
			break;
		case 2:
			identity = 6;
			break;
		case 3:
			identity = 7;
			break;
		case 4:
			identity = 8;
			break;
		case 5:
			identity = 10;
			break;

		default:
			break;
		}

		return identity;
	}

	private long getExperienceId() {
		return mExperienceId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only request 100010 carries an organization choice here; handleBackResult expects
			// data with the extras it reads.
			case 100010:
				handleBackResult(data);
				break;

			default:
				break;
			}
		}
	}

	private void handleBackResult(Intent data) {
		// data must be non-null and carry extras: "department" fills the organization label, "id"
		// becomes the experience id and "position" becomes the list index that saveUserInfo
		// updates.
		Bundle bundle = data.getExtras();

		String organization = bundle.getString("department");

		mExperienceId = bundle.getLong("id");
		mExperiencePosition = bundle.getInt("position");

		mOrgName.setText(organization);
	}
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

/*
 * Collects the extra profile details a signed-in user must fill in: name, organization,
 * department, title, date range and an accepted checkbox. The profile's user type picks the
 * identity, and the identity picks the layout. Each picker opens a selection screen for a result,
 * and onActivityResult copies what comes back into fields and labels. The getters expose those
 * values to ImprovePresenter through ImpoveView. When the presenter reports success, onImprove
 * returns the profile to the caller as the "PROFILE" extra. Picking a new organization clears
 * everything chosen after it.
 */
package com.telvizo.client.ym.view.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.Membership;
import com.telvizo.client.api.account.model.RegisterModel;
import com.telvizo.client.api.account.presenter.ImprovePresenter;
import com.telvizo.client.api.account.view.ImpoveView;
import com.telvizo.client.beans.dto.ProfileDto;
import com.telvizo.client.exception.ValidateException;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.common.activity.AddDepartmentActivity;
import com.telvizo.client.ym.view.common.activity.AddTitleActivity;
import com.telvizo.client.ym.view.common.activity.AuthenticatedActivity;
import com.telvizo.client.ym.view.common.activity.SelectDateActivity;
import com.telvizo.client.ym.view.common.activity.SelectDepartmentActivity;
import com.telvizo.client.ym.view.common.activity.SelectRegionActivity;
import com.telvizo.client.ym.view.common.activity.SelectTitleActivity;

import roboguice.inject.InjectView;

public class ImproveActivity extends AuthenticatedActivity implements ImpoveView {
	@InjectView(R.id.cb_account_register_accepted)
	private CheckBox cb_account_register_accepted;

	@InjectView(R.id.et_account_register_name)
	private EditText et_account_register_name;

	@InjectView(R.id.tv_account_register_date)
	private TextView tv_account_register_date;

	@InjectView(R.id.tv_account_register_department)
	private TextView tv_account_register_department;

	@InjectView(R.id.tv_account_register_organization)
	private TextView tv_account_register_organization;

	@InjectView(R.id.tv_account_register_title)
	private TextView tv_account_register_title;


	@Inject
	private RegisterModel mModel;
	/**
	 * Built in onCreate once mModel has been injected. It is set to null in onDestroy, so it must
	 * not be used after that.
	 */
	private ImprovePresenter mPresenter;
	/** 身份 */
	private int mIdentity;
	/**
	 * Starts as "" rather than null, so the isEmpty guards in onClick block the department, title
	 * and date pickers until an organization has been picked.
	 */
	private String organization_name = "";
	private String start_time;
	private int user_type;
	/**
	 * Six distinct request codes, so that onActivityResult can tell which picker sent each result.
	 */
	public static final int REQUEST_CODE_ORIZATION = 1234;
	public static final int REQUEST_CODE_DEPARTMENT = 2345;
	public static final int REQUEST_CODE_TITLE = 3456;
	public static final int REQUEST_CODE_DATE = 4567;
	public static final int REQUEST_CODE_DEPARTMENT_ADD = 5678;
	public static final int REQUEST_CODE_TITLE_ADD = 6789;
	private String end_time;
	private String departmentname;
	private String org_type;
	private String title_type;
	private String title_name;
	private String department_name1;
	private String department_name2;
	private String department_id1;
	private String department_id2;
	private String province;
	private String organization_id;
	/**
	 * Holds the Java default 0 until an organization result arrives. It becomes -1 if that result
	 * has no "ORG_TYPE" extra. It decides between the add screens and the select screens.
	 */
	private int org_type_int;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with ActivityHolder here and removed in onDestroy, so the holder only tracks
		// activities that are alive.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		user_type = Membership.getProfile().user_type;
		// For example, user type 5 becomes identity 6 and gets the default layout. Type 2 gets the
		// doctor layout, and type 8 gets the student layout.
		if (user_type == 4 || user_type == 5) {
			user_type = 6;
			mIdentity = user_type;
		} else {
			mIdentity = user_type;
		}
		switch (mIdentity) {
		case 2:
			setContentView(R.layout.ym_activity_account_doctor_improve);
			break;
		case 8:
			setContentView(R.layout.ym_activity_account_student_improve);
			break;
		default:
			setContentView(R.layout.ym_activity_account_other_improve);
		}
		// Created after setContentView, so the injected views exist before the presenter can query
		// them.
		mPresenter = new ImprovePresenter(this, mModel);
		
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
		// Any request still in flight is cancelled, so it cannot call back into a destroyed
		// activity.
		mPresenter.cancelRequest(true);
		mPresenter = null;
	}

	@Override
	public int getIdentity() {
		return mIdentity;
	}

	@Override
	public String getName() {
		return et_account_register_name.getText().toString().trim();
	}

	@Override
	public String getOrganizationName() {
		return tv_account_register_organization.getText().toString().trim();
	}

	@Override
	public String getOrganizationId() {
		return organization_id;
	}

	@Override
	public String getDepartmentName1() {
		return department_name1;
	}

	@Override
	public String getDepartmentId1() {
		return department_id1;
	}

	@Override
	public String getDepartmentName2() {
		return department_name2;
	}

	@Override
	public String getDepartmentId2() {
		return department_id2;
	}

	@Override
	public String getTitleName() {
		return tv_account_register_title.getText().toString().trim();
	}

	@Override
	public String getTitleType() {
		return title_type;
	}

	@Override
	public String getStartDate() {
		return start_time;
	}

	@Override
	public String getEndDate() {
		return end_time;
	}

	@Override
	public String getDate() {
		return tv_account_register_date.getText().toString().trim();

	}

	@Override
	public boolean isAccepted() {
		return cb_account_register_accepted.isChecked();
	}

	@Override
	public String getProvince() {
		return province;
	}

	@Override
	public String getOrgtype() {
		return org_type;
	}

	@Override
	public String getDepartment() {
		return tv_account_register_department.getText().toString().trim();
	}

	@Override
	public void onError(int request_code, int error, String message) {
		showToast(message);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while ClickHelperUtils.isFastClick reports true, so a double tap
		// cannot open two pickers or submit twice.
		if (!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ll_account_register_organization:
				startActivityForResult(new Intent(this, SelectRegionActivity.class).putExtra("IDENTITY", mIdentity), REQUEST_CODE_ORIZATION);
				break;
			case R.id.ll_account_register_department:
				// Without an organization, showMessage toasts a prompt that fits the identity, and
				// no picker opens.
				if (organization_name.isEmpty()) {
					showMessage(mIdentity);
				} else {
					// When the org type is 30, the user types a department name in
					// AddDepartmentActivity instead of choosing one from a list built from
					// ORG_TYPE and ORG_ID.
					if (org_type_int == 30) {
						startActivityForResult(new Intent(this, AddDepartmentActivity.class), REQUEST_CODE_DEPARTMENT_ADD);
					} else {
						startActivityForResult(new Intent(this, SelectDepartmentActivity.class).putExtra("IDENTITY", getIdentity()).putExtra("ORG_TYPE", org_type_int)
								.putExtra("ORG_ID", organization_id), REQUEST_CODE_DEPARTMENT);
					}
				}
				break;
			case R.id.ll_account_register_title:
				if (organization_name.isEmpty()) {
					showMessage(mIdentity);
				} else {
					if (org_type_int == 30) {
						startActivityForResult(new Intent(this, AddTitleActivity.class).putExtra("ISTITLE", "true"), REQUEST_CODE_TITLE_ADD);
					} else {
						startActivityForResult(new Intent(this, SelectTitleActivity.class).putExtra("IDENTITY", getIdentity()).putExtra("ORG_TYPE", org_type_int), REQUEST_CODE_TITLE);
					}
				}
				break;
			case R.id.ll_account_register_date:
				if (organization_name.isEmpty()) {
					showMessage(mIdentity);
				} else {
					startActivityForResult(new Intent(this, SelectDateActivity.class).putExtra("IDENTITY", getIdentity()), REQUEST_CODE_DATE);
				}

				break;
			case R.id.btn_account_register_submit:
				// The string org type is only filled in at submit time. For example, org_type_int
				// 30 becomes "30", and with no organization picked it becomes "0".
				org_type = String.valueOf(org_type_int);
				doImprove();
				break;
			case R.id.iv_back:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			}
		}

	}

	@Override
	public void doImprove() {
		try {
			// ImprovePresenter.improve reads the form through the getters. When it throws
			// ValidateException, its message is shown as a toast.
			mPresenter.improve(this);
		} catch (final ValidateException exception) {
			showToast(exception.getMessage());
		}
	}

	@Override
	public void onImprove(final ProfileDto profile) {
		// LoginActivity.onImpoved reads this "PROFILE" extra when the result is RESULT_OK.
		setResult(Activity.RESULT_OK, new Intent().putExtra("PROFILE", profile));
		finish();
	}

	public static void showActivity(final Activity activity, final int request_code) {
		activity.startActivityForResult(new Intent(activity, ImproveActivity.class), request_code);
	}

	@Override
	protected void onActivityResult(int request_code, int result_code, Intent data) {
		super.onActivityResult(request_code, result_code, data);
		// Cancelled picker results are ignored, so the earlier selection stays in place.
		if (result_code == RESULT_OK) {
			switch (request_code) {
			case REQUEST_CODE_ORIZATION:/** 机构 */

				// Department, title and date all depend on the organization, so they are cleared
				// before the new organization is read. Otherwise a department from the previous
				// organization could be submitted.
				departmentname = "";
				department_name1 = "";
				department_id1 = "";
				department_name2 = "";
				department_id2 = "";
				org_type = "";
				organization_name = "";
				organization_id = "";
				title_name = "";
				title_type = "";
				tv_account_register_department.setText("");
				tv_account_register_title.setText("");
				tv_account_register_date.setText("");
				start_time = "";
				end_time = "";
				organization_name = data.getStringExtra("ORGANIZATION_NAME");
				tv_account_register_organization.setText(organization_name);
				organization_id = data.getStringExtra("ORGANIZATION_ID");
				org_type_int = data.getIntExtra("ORG_TYPE", -1);
				province = data.getStringExtra("REGION");
				break;
			case REQUEST_CODE_DEPARTMENT:
				department_id1 = data.getStringExtra("RESPONSE_DEPARTMENT_ID1");
				department_name1 = data.getStringExtra("RESPONSE_DEPARTMENT_NAME1");
				department_id2 = data.getStringExtra("RESPONSE_DEPARTMENT_ID2");
				department_name2 = data.getStringExtra("RESPONSE_DEPARTMENT_NAME2");
				// Both department levels are kept, but only the second-level name is shown.
				tv_account_register_department.setText(department_name2);
				break;
			case REQUEST_CODE_TITLE:/** 职称 */
				tv_account_register_title.setText(data.getStringExtra("TITLE_NAME"));
				title_type = data.getStringExtra("TITLE_TYPE");
				break;
			case REQUEST_CODE_DATE:/** 时间 */
				start_time = data.getStringExtra("START_DATE_STR");
				end_time = data.getStringExtra("END_DATE_STR");
				// With start "A" and end "B", the label reads "A------B", while getStartDate and
				// getEndDate return "A" and "B" separately.
				tv_account_register_date.setText(start_time + "------" + end_time);
				break;
			case REQUEST_CODE_DEPARTMENT_ADD:/** 科室 */
				// The typed name fills both departmentname and department_name1. The department
				// ids keep the "" set by the last organization reset.
				department_name1 = departmentname = data.getStringExtra("DEPARTMENT_NAME");
				tv_account_register_department.setText(departmentname);
				break;
			case REQUEST_CODE_TITLE_ADD:/** 职称 */
				// Only the name is stored for a typed title, and title_type keeps its previous
				// value. getTitleName reads the label, not title_name.
				title_name = data.getStringExtra("TITLE");
				tv_account_register_title.setText(title_name);
				break;
			}
		}
	}

	/**
	 * Identities 2, 3 and 6 get the hospital prompt, 7 and 10 the organization prompt, and 8 the
	 * school prompt. Any other identity gets no toast.
	 */
	private void showMessage(int identity) {
		switch (identity) {
		case 2:
			showToast(getString(R.string.please_selsect_hospital));
			break;
		case 3:
			showToast(getString(R.string.please_selsect_hospital));
			break;
		case 6:
			showToast(getString(R.string.please_selsect_hospital));
			break;
		case 7:
			showToast(getString(R.string.pleas_select_organization));
			break;
		case 8:
			showToast(getString(R.string.please_select_school));
			break;
		case 10:
			showToast(getString(R.string.pleas_select_organization));
			break;

		}
	}

}

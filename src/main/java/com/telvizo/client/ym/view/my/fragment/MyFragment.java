/*
 * Shows the signed-in user's profile summary and sends taps on its rows to other screens. Most
 * views are injected from annotated fields, and the QR image is looked up in onViewCreated.
 * onResume reloads the stored UserInfo, fills the name, department, id, avatar and certification
 * label, and makes this fragment the click listener for every row. onClick drops fast repeat taps
 * and starts one activity per view id. Only the edit-profile screen is started for a result; when
 * it returns RESULT_OK with REQUEST_CODE_LOGOUT, the host MainActivity is told to log out.
 */
package com.telvizo.client.ym.view.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.activity.DynamicListActivity;
import com.telvizo.client.ym.view.discovery.activity.WebActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;
import com.telvizo.client.ym.view.misc.activity.SettingsActivity;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;
import com.telvizo.client.ym.view.my.activity.EditPersonalInformationActivity;
import com.telvizo.client.ym.view.my.activity.MyIntegralActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import roboguice.inject.InjectView;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This code links the edit-profile launch in onClick to the logout branch in onActivityResult,
     * so both places must use the same value or logout never runs.
     */
    protected static final int REQUEST_CODE_LOGOUT = 1111;
	@InjectView(R.id.me_detail_name)
	private TextView name;

	@InjectView(R.id.me_detail_hospital)
	private TextView hospital;

	@InjectView(R.id.me_detail_number)
	private TextView number;

	@InjectView(R.id.portrait)
	private ImageView iv_portrait;
	@InjectView(R.id.ll_personla_information)
	LinearLayout ll_personal_information;

	@InjectView(R.id.ll_set)
	LinearLayout ll_set;

	@InjectView(R.id.ll_identity_authentication)
	RelativeLayout ll_identity_authentication;

	@InjectView(R.id.ll_my_dynamic)
	LinearLayout ll_my_dynamic;

	@InjectView(R.id.ll_integral)
	LinearLayout ll_integral;

	@InjectView(R.id.ll_my)
	LinearLayout ll_my;


	private ImageView Qr_code;

	private long i = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root layout_* attributes are not applied
		// against container; the fragment manager attaches the view it gets back.
		return inflater.inflate(R.layout.ym_fragment_my, null);
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Qr_code has no @InjectView, so it must be looked up here; onResume later sets its click
		// listener and needs it non-null.
		Qr_code=(ImageView) view.findViewById(R.id.Qr_code);
		TextView tv_identity_student = (TextView) view.findViewById(R.id.tv_identity_student);
		// The label is read when the view is created, and onResume refreshes it.
		// A change made on another screen appears when the user returns to this view.
		boolean is_certificated = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance()).is_certificated;
		tv_identity_student.setText(is_certificated?"已认证":"立即认证");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user is read from preferences each time rather than kept in a field, so every
		// visible value comes from the same fresh copy.
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
		name.setText(userInfo.getRealname());
		hospital.setText(userInfo.getDepartment_name());
		// The id string and the number are joined with no separator: if medic_id reads "ID:" and
		// getId() is 42, the text is "ID:42". %d needs getId() to return an integral type.
		number.setText(String.format("%s%d", YMApplication.getInstance().getString(R.string.medic_id), userInfo.getId()));
		ImageUtils.display(iv_portrait, userInfo.getAvatar(), ImageSize.Avatar, R.drawable.default_avatar, 16384);
		((TextView) getView().findViewById(R.id.tv_identity_student)).setText(userInfo.is_certificated?"已认证":"立即认证");
		
		// setOnClickListener replaces any earlier listener, so registering again on each resume
		// does not stack handlers.
		Qr_code.setOnClickListener(this);
		iv_portrait.setOnClickListener(this);
		ll_set.setOnClickListener(this);
        ll_personal_information.setOnClickListener(this);
        ll_identity_authentication.setOnClickListener(this);
        ll_my_dynamic.setOnClickListener(this);
        ll_integral.setOnClickListener(this);
        ll_set.setOnClickListener(this);

	}
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, including RESULT_CANCELED when the user
		// backs out.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
			case REQUEST_CODE_LOGOUT:
				((MainActivity)getActivity()).onLogout();
			    break;
		}
	}
    
	@Override
	public void onClick(View v) {
	    // Fast repeat taps are dropped before dispatch, so a double tap does not open the same
	    // screen twice.
	    if (ClickHelperUtils.isFastClick())
            return;
	    switch (v.getId()) {
	        case R.id.portrait: {
	            Intent intent = new Intent(getActivity(),PersonalInformationActivity.class);
	            // "one_self" is the from value that ExtraBottomView.switchIdentity checks to show
	            // the user's own bottom bar.
	            intent.putExtra("FROM","one_self");
	            startActivity(intent);
	        }
	            break;
            case R.id.Qr_code: {
                Intent jump = new Intent(getActivity(), WebActivity.class);
                jump.putExtra("FROM", 89);
                startActivity(jump);
            }
                break;
            case R.id.ll_personla_information:
                Intent intent = new Intent(getActivity(), EditPersonalInformationActivity.class);
			    // This is the only launch started for a result, so only a return from this screen
			    // can reach the logout branch.
			    startActivityForResult(intent,REQUEST_CODE_LOGOUT);
			    SharedPreferencesUtil.TAG_USER_TYPE = 11;
                break;
            case R.id.ll_identity_authentication:
                startActivity(new Intent(getActivity(),CertificateIndexActivity.class));
                break;
            case R.id.ll_my_dynamic:
                DynamicListActivity.showActivity(getActivity(), 1);
                break;
            case R.id.ll_integral:
                startActivity(new Intent(getActivity(),MyIntegralActivity.class));
                break;
            case R.id.ll_set:
                Intent intent_set = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent_set);
                break;


	    }
	}
}

/*
 * Shows the tags of the user passed in the intent under "USER_INFO" in a TagLayout with the
 * normal-label binding. The layout is cleared and filled again on every resume, so returning from
 * another screen shows the current tags of that object without duplicates. The title bar is shown
 * with the right button hidden.
 */
package com.telvizo.client.ym.view.my.activity;

import android.os.Bundle;
import android.view.View;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.my.widget.TagLayout;
import com.telvizo.im.activity.NativeTitleActivity;

public class ManageNormalLabelActivity extends NativeTitleActivity {

	private UserInfo userInfo;
	private TagLayout manage_normal_lable_taglayout;

	public ManageNormalLabelActivity() {
		// The layout id goes to NativeTitleActivity through its constructor rather than through
		// setContentView.
		super(R.layout.ym_activity_my_manage_normal_label);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setTitleBarRightButtonVisibility(View.GONE);
		setActivityTitle(R.string.person_nromal_label);
		setTitleBarVisibility(View.VISIBLE);		
		userInfo = (UserInfo) getIntent().getSerializableExtra("USER_INFO");
	}

	@Override
	protected void onResume() {
		super.onResume();
		manage_normal_lable_taglayout = (TagLayout) findViewById(R.id.manage_normal_lable_taglayout);
		manage_normal_lable_taglayout.clear();
		manage_normal_lable_taglayout.setAddContent("给TA贴个标签");		
		manage_normal_lable_taglayout.setDate(userInfo.getUser_tags(),userInfo);
		manage_normal_lable_taglayout.bindNormalLabel(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Runs after the base class has handled the click; no further handling follows the
		// fast-click check.
		if(ClickHelperUtils.isFastClick()){
			return ;
		}

	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

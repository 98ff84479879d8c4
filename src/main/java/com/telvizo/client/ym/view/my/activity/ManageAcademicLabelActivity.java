/*
 * Shows the signed-in user's academic tags in a TagLayout and lets the user add tags or switch
 * into an edit mode that shows delete icons. Tags are read once from the stored user info at
 * creation and copied into mAcademicList. Adding goes through AddAcademicLabelActivity, started
 * for result with ADD_ACADEMIC_LABLE. The returned "academic_list" then replaces what the layout
 * shows. Both the edit-mode loops and the result handler treat the layout's last child as the add
 * entry rather than a tag.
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
import com.telvizo.client.beans.ProfileTagAcademic;
import com.telvizo.client.beans.param.TagInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ProgressBarHelper;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.my.widget.AcademicLabelView;
import com.telvizo.client.ym.view.my.widget.TagLayout;
import com.telvizo.im.activity.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class ManageAcademicLabelActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.taglayout)
	TagLayout taglayout;
	/**
	 * Request code for AddAcademicLabelActivity; onActivityResult only handles this code.
	 */
	public static final int ADD_ACADEMIC_LABLE = 111;
	private List<TagInfo> mAcademicList=new ArrayList<TagInfo>();
	@InjectView(R.id.tv_academic_label_save) TextView tv_academic_label_save;
	@InjectView(R.id.tv_academic_label_edit) TextView tv_academic_label_edit;
	private UserInfo userProinfo;
	private ProfileTagAcademic profile_tag_academic;
	private ProgressBarHelper progressBarHelper;

	@InjectView(R.id.root_id)
	LinearLayout root_id;

	/**
	 * srcActivity is not used, and the screen is started without expecting a result.
	 */
	public static void showActivity(Context cxt, Activity srcActivity) {
		cxt.startActivity(new Intent(cxt, ManageAcademicLabelActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_my_manage_academic_label);
		// The progress bar is attached to root_id; onPause unregisters it.
		progressBarHelper=new ProgressBarHelper(this,root_id);
		// 管理的是自己的学术标签，改动存入自己的资料
		SharedPreferencesUtil.TAG_USER_TYPE = SharedPreferencesUtil.TAG_TYPE_MY_SELF;
		userProinfo = SharedPreferencesUtil.getUserInfo(YMApplication
				.getInstance());

		// The tags are read only here, so changes made elsewhere while this screen is open are not
		// reloaded on resume.
		bindDateToView(userProinfo.getAcademic_tags());
	}



	/**
	 * A null or empty list still builds the layout, with no tags plus the add entry, after showing
	 * a toast.
	 */
	private void bindDateToView(List<TagInfo> profile_tag_academic) {
		if (profile_tag_academic != null && profile_tag_academic.size() > 0) {
			for (TagInfo result : profile_tag_academic) {
				mAcademicList.add(result);
			}
		} else {
			showToast("没有学术标签，请添加！");
		}
		taglayout.setDate(mAcademicList, null);
		taglayout.setAddContent("贴个学术标签");
		taglayout.bindAcademicLabel(true,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(!ClickHelperUtils.isFastClick()) {
							// The child count includes the add entry, so adding is allowed up to 9
							// tags: with 8 tags there are 9 children and the add screen opens,
							// while with 9 tags there are 10 and the limit toast shows.
							if (taglayout.getChildCount() < 10) {
								AddAcademicLabelActivity.showActivity(ManageAcademicLabelActivity.this,
										ADD_ACADEMIC_LABLE);
							}else{
								showToast("最多只能添加9个学术标签");
							}
						}
					}
				});
	}




	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		progressBarHelper.unRegisterProgressBar();
	}

	@Override
	public void onClick(View v) {
		if(!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
				case R.id.ib_manage_academic_back:
					this.finish();
					break;

				case R.id.tv_academic_label_save:
					// Save leaves edit mode: tapping the add entry works again and delete icons
					// are hidden.
					taglayout.setAddClick(true);
					hiddenALLDelBtn();
					break;
				case R.id.tv_academic_label_edit:
					taglayout.setAddClick(false);
					showAllDelBtn();
					break;
				default:
					break;
			}
		}

	}

	// 显示所有的删除按钮
	private void showAllDelBtn() {
		tv_academic_label_edit.setVisibility(View.GONE);
		tv_academic_label_save.setVisibility(View.VISIBLE);
		// Stops before the last child, so the add entry is not cast to AcademicLabelView; each tag
		// item's click is turned off while its delete icon shows.
		for (int i = 0; i < taglayout.getChildCount() - 1; i++) {
			AcademicLabelView academicView = (AcademicLabelView) taglayout
					.getChildAt(i);
			academicView.findViewById(R.id.iv_del_academic).setVisibility(
					View.VISIBLE);
			LinearLayout ll_academic_label_item=(LinearLayout) academicView.findViewById(R.id.ll_academic_label_item);
			ll_academic_label_item.setClickable(false);
		}
	}

	// 隐藏所有的删除按钮
	private void hiddenALLDelBtn() {
		tv_academic_label_edit.setVisibility(View.VISIBLE);
		tv_academic_label_save.setVisibility(View.GONE);
		for (int i = 0; i < taglayout.getChildCount() - 1; i++) {
			AcademicLabelView academicView = (AcademicLabelView) taglayout
					.getChildAt(i);
			academicView.findViewById(R.id.iv_del_academic).setVisibility(
					View.GONE);
			LinearLayout ll_academic_label_item=(LinearLayout) academicView.findViewById(R.id.ll_academic_label_item);
			ll_academic_label_item.setClickable(true);

		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_ACADEMIC_LABLE:
			if (resultCode == RESULT_OK) {
				Serializable mResultList = data
						.getSerializableExtra("academic_list");
				List<TagInfo> list = new ArrayList<TagInfo>();
              for (TagInfo result:(List<TagInfo>)mResultList) {
				  list.add(result);
			}
                // Drops the add entry before setDate is given the returned list.
                taglayout.removeViews(taglayout.getChildCount()-1, 1);
				taglayout.setDate(list, null);
				// The add-click handler is bound again with the same 10-child limit as in
				// bindDateToView.
				taglayout.bindAcademicLabel(true,new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(!ClickHelperUtils.isFastClick()) {
							if (taglayout.getChildCount() < 10) {
								AddAcademicLabelActivity.showActivity(ManageAcademicLabelActivity.this,
										ADD_ACADEMIC_LABLE);
							}else{
								showToast("最多只能添加9个学术标签");
							}
						}
					}
				});
			}
			break;
		}
	}


	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

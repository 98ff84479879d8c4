/*
 * Lists the signed-in user's work or education experiences, lets the user open one for editing or
 * long-press it to delete it on the server. The intent's experience_type selects both the layout
 * and which stored list is shown. The list is rebuilt from the stored user info on every resume. A
 * confirmed delete calls the remote service and, on success, removes the same row from the stored
 * user info. The row comes from the position recorded at the long press.
 */
package com.telvizo.client.ym.view.my.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.service.RemotingAccountService;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ProgressBarHelper;
import com.telvizo.client.util.ResSelectUtils;
import com.telvizo.client.util.ScrollViewNestListViewHelper;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.util.adapter.BaseAdapterHelper;
import com.telvizo.client.util.adapter.QuickAdapter;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;

import java.io.Serializable;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 我的工作经历页面,包含我的教育经历
 */
public class MyExperienceActivity extends BaseMvpActivity {

	private UserInfo userInfo;
	private List<Experience> list = null;
	private QuickAdapter<Experience> adapter;
	private Dialog delExperienceDialog;
	private int type;
	/**
	 * Row index recorded by the long-press handler and used by deleteExperience to remove the
	 * entry locally.
	 */
	private int position;
	@InjectView(R.id.root_id)
	LinearLayout root_id;
	private ProgressBarHelper progressBarHelper;

	@InjectView(R.id.btn_add_experience)
	Button btn_add_experience;
	@InjectView(R.id.work_experience_listview)
	ListView work_experience_listview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		// Defaults to -1 when absent, which bindDateToView treats like 0 and shows work
		// experience.
		type = getIntent().getIntExtra("experience_type", -1);
		setContentView(ResSelectUtils.getExperienceLayout(type));
		btn_add_experience.setOnClickListener(this);
		bindDateToView();
		// Sizes the list once from the rows built by the first bind; later rebinds on resume or
		// after a delete do not call it again.
		ScrollViewNestListViewHelper.setListViewHeightBasedOnChildren(work_experience_listview);
		progressBarHelper=new ProgressBarHelper(this,root_id);
	}



	@Override
	public void onResume() {
		super.onResume();
		bindDateToView();
	}

	private void bindDateToView() {
		userInfo = SharedPreferencesUtil.getUserInfo(YMApplication
				.getInstance());
		// Only 1 selects education; 0, -1 and any other value fall to the work experience list.
		switch (type) {
		case 1:
			list = userInfo.getEducation();
			break;
		case 0:
		default:
			list = userInfo.getExperience();
			break;
		}
		adapter = getMyAdapter(list);
		work_experience_listview.setAdapter(adapter);
	}

	/**
	 * Stores the new adapter in the field as well as returning it.
	 */
	private QuickAdapter<Experience> getMyAdapter(List<Experience> experience){

							adapter = new QuickAdapter<Experience>(
									MyExperienceActivity.this,
									R.layout.ym_listview_work_experience_item,
									experience) {
								@Override
								protected void convert(
										final BaseAdapterHelper helper,
										final Experience item) {

									helper.setText(R.id.hospital,
											item.getOrganization());
									helper.setText(R.id.department,
											item.getDepartment() + "  "
													+ item.getTitle());
									// Start and end times are combined into one period string by
									// BaseUtils.getDatePeriodShow.
									String time = BaseUtils.getDatePeriodShow(
											item.getStart_time(),
											item.getEnd_time());
									helper.setText(R.id.start_time, time);
									helper.setImageResource(R.id.certified,
											ResSelectUtils.getCertificatedStateRes( item.getCertification_status()));

									helper.setOnLongClickListener(R.id.ll, new View.OnLongClickListener() {

										@Override
										public boolean onLongClick(View v) {
											showDeleteExperienceDialog(item.getId());
											// Recorded when the dialog opens, so a later
											// confirmation deletes the local row the user
											// long-pressed.
											position=helper.getPosition();
											return true;
										}
									});
									helper.setOnClickListener(R.id.ll, new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if(!ClickHelperUtils.isFastClick()) {
												Intent intent = new Intent(MyExperienceActivity.this, AddExperienceActivity.class);
												intent.putExtra("experience_type", type);
												intent.putExtra("FROM", 66);
												// For a type other than 0 or 1 no experience_info
												// extra is added, though position is still passed.
												switch (type) {
													case 0:
														intent.putExtra("experience_info", (Serializable) userInfo.getExperience().get(helper.getPosition()));
														break;
													case 1:
														intent.putExtra("experience_info", (Serializable) userInfo.getEducation().get(helper.getPosition()));
														break;
												}
												intent.putExtra("position", helper.getPosition());
												MyExperienceActivity.this.startActivity(intent);
											}
										}
									});

								}

							};
		return adapter;
	}


	// 删除经历
	private void deleteExperience(final long experienceId) {
		progressBarHelper.showProgress();
		new AsyncTask<Long, Void, RPCMessage>() {

			@Override
			protected RPCMessage doInBackground(Long... params) {
				return RemotingAccountService
						.deleteExperience(params[0]);
			}

			@Override
			protected void onPostExecute(RPCMessage result) {
				progressBarHelper.hideProgress();
				super.onPostExecute(result);
				// A null result only hides the progress bar; the stored user info and the list
				// stay unchanged.
				if (result != null) {
					showToast("删除成功");
					// Reads a fresh copy from storage, removes the entry at the long-pressed
					// position, and saves it back before rebinding.
					UserInfo userInfo=SharedPreferencesUtil.getUserInfo(MyExperienceActivity.this);
					switch (type) {
					case 0:
						userInfo.getExperience().remove(position);
						SharedPreferencesUtil.saveUserInfo(MyExperienceActivity.this,userInfo);
						list.clear();
						list.addAll(userInfo.getExperience());
						break;
					case 1:
						userInfo.getEducation().remove(position);
						SharedPreferencesUtil.saveUserInfo(MyExperienceActivity.this,userInfo);
						list.clear();
						list.addAll(userInfo.getEducation());
						break;
					}
					// Builds a new adapter from the saved user info, so the list matches what was
					// just stored.
					bindDateToView();
				}
			}
		}.execute(experienceId);
	}

	private void showDeleteExperienceDialog(final long experienceId) {
		delExperienceDialog = ViewUtil.showContentDialog(this,
				getString(R.string.cancel), getString(R.string.delete),
				"是否删除该经历",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// The dialog is dismissed only when the click passes the fast-click
							// check.
							if(!ClickHelperUtils.isFastClick()) {
								deleteExperience(experienceId);
								delExperienceDialog.dismiss();
							}
					}
				});
	}

	@Override
	public void onError(int code, int subCode, String message) {

	}

	@Override
	public void onClick(View v) {
		if(!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
				case R.id.ib_experience_back:
					this.finish();
					break;
				case R.id.btn_add_experience:
					// Passes the current type on and marks the request with FROM 55, the same
					// value ExperienceActivity sends for adding.
					this.startActivity(new Intent(this, AddExperienceActivity.class).putExtra("experience_type", type).putExtra("FROM", 55));
					break;
				default:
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

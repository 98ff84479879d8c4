/*
 * Lets the user pick academic tags from a server-supplied list and add the new ones to their
 * profile. onCreate loads every tag name in the background and shows it with the user's stored
 * tags. Each row tap toggles its position in mSelectList. On save, the selection is reduced to
 * names the user does not already have and checked against the nine-tag limit, then sent to the
 * server. On success the cached user info is updated and the new tags are returned to the caller,
 * which then finishes.
 */
package com.telvizo.client.ym.view.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.beans.param.TagInfo;
import com.telvizo.client.service.RemotingAccountService;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.MessageUtil;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.my.adapter.AcademicLabelAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class AddAcademicLabelActivity extends BaseMvpActivity implements AdapterView.OnItemClickListener{
	private static final String TAG = AddAcademicLabelActivity.class.getName();
	
	@InjectView(R.id.academic_label_listview)
	ListView academic_label_listview;
	/**
	 * List positions into mNameList, in tap order. A position appears at most once because
	 * onItemClick adds one only when it is absent.
	 */
	private List<Integer> mSelectList = new ArrayList<Integer>();
	private HttpUtils http;
	private List<String> mNameList;	
	
	/**
	 * The caller gets RESULT_OK with the added TagInfo list under "academic_list" only when saving
	 * succeeds.
	 */
	public static void showActivity(Activity context,int request_code) {
		Intent intent=new Intent(context,AddAcademicLabelActivity.class);
		context.startActivityForResult(intent,request_code);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_my_edit_academic_label);
		showMyProfileAcademicTagList();
	}
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
	@Override public void onError(int errorCode, int extra, String message) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Taps are ignored while ClickHelperUtils.isFastClick() returns true.
		if (!ClickHelperUtils.isFastClick()) {
			ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
			
			if(mSelectList.contains(position)){
				
				// The loop removes the list entry whose value equals the tapped position; this is
				// not removal by index. Since positions are unique, only one entry matches.
				for (int i = 0; i < mSelectList.size(); i++) {
					if(mSelectList.get(i) == position){
						mSelectList.remove(i);
					}
				}
				iv_select.setSelected(false);
			}else{
				iv_select.setSelected(true);
				mSelectList.add(position);
			}

		}
		
	}
	
	@Override
	public void onClick(View view) {
		if (!ClickHelperUtils.isFastClick()) {
			switch (view.getId()) {
			case R.id.ib_back:
				finish();
				break;
			case R.id.save:
				saveTags();
				break;

			default:
				break;
			}
		}
		
	}
	private void showMyProfileAcademicTagList() {
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... voids) {
				return RemotingAccountService.getAllAcademicTagList();
			}
			@Override
			protected void onPostExecute(List<String> result) {
				
				// On a null result no adapter or click listener is set, so nothing can be selected
				// and mNameList stays null. This lets saveTags index mNameList once mSelectList is
				// non-empty.
				if (result != null) {
					mNameList = result;
					academic_label_listview.setAdapter(new AcademicLabelAdapter(AddAcademicLabelActivity.this,mNameList,
							SharedPreferencesUtil.getUserInfo(AddAcademicLabelActivity.this).getAcademic_tags()));
					academic_label_listview.setOnItemClickListener(AddAcademicLabelActivity.this);
				}
				
			}
		}.execute();
	}
	private void saveTags() {
		if(mSelectList.size() <= 0){
			showToast("请选择学术标签");
		}else{
			 List<String> academic_tag_list = new ArrayList<String>();
			 List<TagInfo> list_taginfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance()).getAcademic_tags();
			 // Keeps only selected names not already among the stored tags. For example, if 4 are
			 // picked and 1 is already owned, 3 remain.
			 for(int position : mSelectList){
				 if(!checkHaveTag(list_taginfo,mNameList.get(position))){
					 academic_tag_list.add(mNameList.get(position)); 
				 }
			 }
			 // The limit counts stored tags plus new ones. With 7 stored and 3 new, 10 > 9, so
			 // nothing is sent.
			 if(list_taginfo.size() + academic_tag_list.size() > 9){
				 showToast("最多只能添加9个学术标签");
				 return;
			 }else if(academic_tag_list.size() <= 0){
				 showToast("您选择的学术标签都已存在");
				 return;
			 }
			 addAcademicTagList(academic_tag_list);
		}

	}
	private boolean checkHaveTag(List<TagInfo> list,String tag){
		boolean b = false;
		for (int i = 0; i < list.size(); i++) {
			// Matching is exact and case-sensitive through String.equals on the tag text.
			if(list.get(i).getTag().equals(tag)){
				b = true;
				break;
			}
		}
		return b;
	}
	/**
	 * The argument holds only tags that are new to the user; the same list is sent to the server
	 * and, once it succeeds, merged into the cached profile.
	 */
	private void addAcademicTagList(final List<String> academic_tag_list){
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				return RemotingAccountService.addAcademicTagList(academic_tag_list);
			}
			@Override
			protected void onPostExecute(Boolean result) {
				
				// A false result leaves the screen open so the user can retry.
				if (!result) {
					MessageUtil.showMessage("添加学术标签失败，请稍后重试");
				}else{
					List<TagInfo> list = new ArrayList<TagInfo>();
					for (String tag : academic_tag_list) {
						// Each newly added tag is built with 0 and false for its other two fields
						// before being cached and returned.
						list.add(new TagInfo(tag, 0, false));
					}
					SharedPreferencesUtil.changeAcademicTag(AddAcademicLabelActivity.this,list,null,-1,1,SharedPreferencesUtil.getUserInfo(AddAcademicLabelActivity.this));
					
					setResultData(Activity.RESULT_OK,list);
				}
			}
		}.execute();
	}
	
	/**
	 * The list is put into the result as a Serializable under "academic_list", and then the screen
	 * closes.
	 */
	private void setResultData(int rsultCode , List<TagInfo> list){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("academic_list", (Serializable) list);
		intent.putExtras(bundle);
		setResult(rsultCode, intent);
		finish();
	}
}

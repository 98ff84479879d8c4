/*
 * Shows the signed-in user's work or education experiences and lets the user pick one, returning
 * its organization, id and row position to the caller. The calling activity starts it for a result
 * and passes an identity position. That value selects the layout and the experience type before
 * the views are looked up. The list adapter is rebuilt from the stored user info both at creation
 * and on every resume, so entries added through AddExperienceActivity show up on return. Only an
 * entry whose certification status is 0 closes the screen with a result.
 */
package com.telvizo.client.ym.view.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.app.Initialized;
import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.param.UserProfile;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.my.adapter.ExperienceAdapter;

import java.util.List;

public class ExperienceActivity extends BaseMvpActivity implements Initialized{

	/**
	 * Tag for LogUtil output; all logging here is gated by DEBUG.
	 */
	private static final String TAG = ExperienceActivity.class.getSimpleName();
	private static final boolean DEBUG = true;

	public static final String EXPERIENCE_POSITION = "position";
	public static final String EXPERIENCE_ORGANIZATION = "department";
	public static final String EXPERIENCE_ID = "id";

	private ExperienceAdapter mExperienceAdapter;
	private Button mAddExperienceBtn;
	private ImageButton mBackBtn;
	private ListView mExperienceListView;

	/**
	 * Passed to ExperienceAdapter; configLayoutByExperienceType sets it to "work" or "education"
	 * before the first adapter is built.
	 */
	private String mExperienceType="work"; // 默认是工作经验

	private UserProfile mUserProfile;
	private int mIndetityPosition;
	private List<Experience> mExperienceList;

	/**
	 * The identity position travels under "IDENTITY_TYPE", and the caller receives the result
	 * under request code 100010.
	 */
	public static void showActivity(Activity activity, int position) {
		Intent intent = new Intent(activity, ExperienceActivity.class);
		intent.putExtra("IDENTITY_TYPE", position);
		activity.startActivityForResult(intent, 100010);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers with ActivityHolder before the framework setup, and onDestroy removes it
		// again.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		// initData must come first because it calls setContentView and initView; initEvent would
		// fail on null views without it.
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		mAddExperienceBtn = (Button) findViewById(R.id.btn_add_experience);
		mBackBtn = (ImageButton) findViewById(R.id.ib_experience_back);
		mExperienceListView = (ListView) findViewById(R.id.work_experience_listview);
	}

	@Override
	public void initData() {
		mIndetityPosition = getIntent().getIntExtra("IDENTITY_TYPE", 0);
		// The layout has to be set before initView, since findViewById only finds views in the
		// current content view.
		configLayoutByExperienceType();
		initView();
		setExperienceAdapter(SharedPreferencesUtil.getUserInfo(YMApplication.getInstance()));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the adapter is built twice at startup; the
		// second build reads the same stored user info.
		setExperienceAdapter(SharedPreferencesUtil.getUserInfo(YMApplication.getInstance()));
	}

	@Override
	public void onError(int code, int subCode, String message) {

	}

	private void setExperienceAdapter(UserInfo userInfo){
		mExperienceAdapter = new ExperienceAdapter(this, userInfo, this.mExperienceType);
		if(DEBUG){
			LogUtil.d(TAG, "userInfo = " + JSON.convertObjectToJson(userInfo));
		}
		mExperienceListView.setAdapter(mExperienceAdapter);
	}

	private void configLayoutByExperienceType(){
		// Identity position 4 is the student case and uses the education layout; every other
		// value, including the default 0, uses the work layout.
		if(mIndetityPosition != 4){
			//不是学生的逻辑
			setContentView(R.layout.ym_activity_my_work_experience);
			mExperienceType="work";
		}else{
			//学生逻辑
			setContentView(R.layout.ym_activity_education_experience);
			mExperienceType = "education";
		}
	}

	@Override
	public void initEvent() {
		mAddExperienceBtn.setOnClickListener(this);
		mExperienceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				back2PreActivity(position);
			}
		});
	}

	private void back2PreActivity(int position){
		// Returns null when the adapter has no item at that row, and in that case nothing happens.
		Experience experience = (Experience) mExperienceListView.getItemAtPosition(position);
		if(experience != null) {
			int certificationStatus = experience.getCertification_status();
			String organization = experience.getOrganization();
			long id = experience.getId();
			if (DEBUG) {
				log("certification status = " + certificationStatus + ", organization = " + organization + ", id = " + id);
			}
			// Entries with any other status are ignored, so tapping them leaves the screen open
			// and sets no result.
			if (certificationStatus == 0) {
				Intent intent = new Intent();
				intent.putExtra(EXPERIENCE_ORGANIZATION, organization);
				intent.putExtra(EXPERIENCE_ID, id);
				intent.putExtra(EXPERIENCE_POSITION, position);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private void log(String log){
		if(DEBUG){
			LogUtil.d(TAG, log);
		}
	}

	@Override
	public void onClick(View v) {
		// Fast repeated clicks are dropped by ClickHelperUtils.isFastClick.
		if(!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
				case R.id.ib_experience_back:
					finish();
					break;
				case R.id.btn_add_experience:
					startAddExperienceActivity();
					break;
				default:
					break;
			}
		}
	}

	private void startAddExperienceActivity(){
		Intent intent = new Intent(this, AddExperienceActivity.class);
		// Students get experience_type 1 and everyone else 0; FROM is 55 in both branches.
		if(mIndetityPosition!=4){
			intent.putExtra("experience_type",0);
			intent.putExtra("FROM",55);
		} else {
			intent.putExtra("experience_type",1);
			intent.putExtra("FROM",55);
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

/*
 * Lets the user pick a report reason for a ReportRequest passed in through the intent, then
 * submits it. showActivity is the entry point and stores the request under the INTENT_EXTRA_REPORT
 * extra. onCreate runs initView, initData and initEvent in that order, because initData needs the
 * list view and initEvent needs the buttons. On confirm, the index the ReportAdapter holds as
 * selected is stored on the request and sent through HomeManager; a successful result closes the
 * screen, and any other outcome shows a failure toast and leaves it open.
 */
package com.telvizo.client.ym.view.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.manager.impl.HomeManager;
import com.telvizo.client.app.Initialized;
import com.telvizo.client.beans.BaseResult;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.service.RequestCallback;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.network.ErrorMsg;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.common.adapter.ReportAdapter;
import com.telvizo.im.activity.BaseActivity;

public class ReportActivity extends BaseActivity implements View.OnClickListener,Initialized {
		
	/**
	 * Intent extra key under which showActivity stores the serialized ReportRequest and initData
	 * reads it back.
	 */
	public static String INTENT_EXTRA_REPORT = "ReportRequest";
	private ListView mReportListView;
	private TextView mCloseText;
	private TextView mConfirmText;
	private ReportRequest mReportRequest;
	private ReportAdapter mReportAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_common_report);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		this.mReportListView =  (ListView)this.findViewById(R.id.lv_report);
		this.mCloseText = (TextView)this.findViewById(R.id.tv_close);
		this.mConfirmText = (TextView)this.findViewById(R.id.tv_send);
	}

	@Override
	public void initData() {
		this.mReportRequest = (ReportRequest)this.getIntent().getSerializableExtra(INTENT_EXTRA_REPORT);
		// Without a request there is nothing to send, so a launch that did not go through
		// showActivity fails here during onCreate.
		if(this.mReportRequest==null){
			throw new NullPointerException("report is NULL");
		}
		this.mReportAdapter = new ReportAdapter(this);
	    this.mReportListView.setAdapter(this.mReportAdapter);
	}

	@Override
	public void initEvent() {
		this.mCloseText.setOnClickListener(this);
		this.mConfirmText.setOnClickListener(this);
	}
	
	public static void showActivity(Activity parent,ReportRequest reportRequest) {
		Intent intent = new Intent(parent, ReportActivity.class);
		intent.putExtra(INTENT_EXTRA_REPORT, reportRequest);
		parent.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (!ClickHelperUtils.isFastClick()) {
			// Both buttons share this listener, so the view id picks the action; other ids do
			// nothing.
			switch(v.getId()){
			case R.id.tv_close:
				finish();
				break;
			case R.id.tv_send:
				handleConfirmBtnEvent();
				break;	
			}
		}
	}
	
	private void handleConfirmBtnEvent(){
		if(this.mReportAdapter!=null){
		    int reasonIndex = this.mReportAdapter.getSelectedIndex();
		    // A value of -1 from getSelectedIndex means no reason is chosen yet, so only a hint is
		    // shown and nothing is sent.
		    if ( reasonIndex == -1 ) {
	                showToast(getString(R.string.home_choose_report_reason));
		    } else {
		    	executeReport(reasonIndex);
		    }
		}
	}
	
	private void executeReport(int reason){
	   HomeManager homeManager = new HomeManager();
	   // The reason is set on the same request object each time, so a retry after a failure
	   // overwrites the earlier reason.
	   this.mReportRequest.setReason(reason);
	   homeManager.report(this, BaseResult.class,this.mReportRequest,new RequestCallback<BaseResult>(){
		   @Override
		public void success(BaseResult result) {
	         // A null result is treated like an unsuccessful one; only a result that reports
	         // success closes the screen.
	         if((result!=null)&&result.isSuccess()){
	        	 showToast(getString(R.string.home_report_success_hint),Toast.LENGTH_LONG);
	        	 finish();
	         }else{
	        	 showToast(getString(R.string.home_report_failed_hint));
	         }
		   }
	 		@Override
		public void failed(ErrorMsg error) {
	 			showToast(getString(R.string.home_report_failed_hint));
			}
	   });
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}

}

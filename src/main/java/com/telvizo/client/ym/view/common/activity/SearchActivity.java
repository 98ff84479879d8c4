/*
 * Base class for search screens. It registers with ActivityHolder, inflates the shared search
 * layout that holds the lv_query_org page list injected by RoboGuice, and removes itself in
 * onDestroy. Subclasses must call super.onCreate before they use lv_query_org.
 */
package com.telvizo.client.ym.view.common.activity;

import android.os.Bundle;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.libs.PageView;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.common.adapter.OrizationListAdapter;

import roboguice.inject.InjectView;

public abstract class SearchActivity extends BaseMvpActivity {
	@InjectView(R.id.lv_query_org)
	protected PageView lv_query_org;
	
	private OrizationListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_common_search);
	}
	
	public String getKeyword(){
		return "";
	}
	
	protected void notifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}	
}

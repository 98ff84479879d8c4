/*
 * Lists the links of one event taken from the "evnet_info" extra and opens a tapped link in
 * WebActivity. When links is null or empty, the no-data layout is shown and no adapter is set, so
 * there are no rows to tap.
 */
package com.telvizo.client.ym.view.discovery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.discovery.adapter.SubEventAdapter;
import com.telvizo.im.activity.NativeTitleActivity;

public class SubEventActivity extends NativeTitleActivity {
private RelativeLayout ll_no_data;
private ListView listView;
private EventInfo eventInfo;

	public SubEventActivity() {
		super(R.layout.ym_activity_discovery_sub_event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		eventInfo = (EventInfo) getIntent().getSerializableExtra("evnet_info");
		// The title comes from the event, so this extra must be present before anything else runs.
		setActivityTitle(eventInfo.title);
		setTitleBarRightButtonVisibility(View.GONE);
		initView();
		// A null list and an empty list are handled alike.
		if (eventInfo.links == null) {
			ll_no_data.setVisibility(View.VISIBLE);
		}else if(eventInfo.links != null && eventInfo.links.size()<1){
			ll_no_data.setVisibility(View.VISIBLE);
		} else {
			SubEventAdapter subEventAdapter = new SubEventAdapter(SubEventActivity.this, eventInfo.links);
			listView.setAdapter(subEventAdapter);
		}
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		ll_no_data = (RelativeLayout) findViewById(R.id.ll_no_data);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(!ClickHelperUtils.isFastClick()){
				Bundle bundle = new Bundle();
				bundle.putInt("FROM", 49);
				// The position is used directly as an index into links, because this plain
				// ListView has no header row, unlike the pull-to-refresh event list.
				bundle.putSerializable("linf_info", eventInfo.links.get(position));
				goToNext(SubEventActivity.this, WebActivity.class, bundle);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

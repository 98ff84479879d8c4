/*
 * A titled section that lists Experience entries. initView inflates the base layout into this view
 * and finds its container, title and list. bindInfo then either hides the container or fills the
 * title and sets a list adapter over the entries.
 */
package com.telvizo.client.ym.view.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.libs.MListView;
import com.telvizo.client.ym.view.my.adapter.InfoAdapter;

import java.util.List;

public class InfoView extends LinearLayout {

	private LinearLayout infoView;
	private TextView workInfoTitle;
	private MListView workInfoList;

	public InfoView(Context context) {
		super(context);
		initView(context);
	}

	public InfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public InfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ym_listview_info_base, this, true);
		infoView = (LinearLayout) findViewById(R.id.info_view);
		workInfoTitle = (TextView) findViewById(R.id.work_info_title);
		workInfoList = (MListView) findViewById(R.id.work_info_listview);
	}

	public void bindInfo(List<Experience> info, String title) {
		// A null or empty list hides the whole section with GONE, so it takes no space, and the
		// title is not changed.
		if (info == null || info.size() == 0) {
			this.infoView.setVisibility(View.GONE);
		} else {
			this.infoView.setVisibility(View.VISIBLE);
			this.workInfoTitle.setText(title);
			// A new adapter is made on each bind and replaces the previous one, so the list always
			// shows only the latest entries.
			InfoAdapter infoAdapter = new InfoAdapter(info);
			workInfoList.setAdapter(infoAdapter);
		}
	}

}

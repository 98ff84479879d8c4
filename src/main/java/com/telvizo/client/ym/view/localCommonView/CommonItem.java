/*
 * A LinearLayout row for a filter list that inflates ym_common_item into itself and shows one
 * condition's name next to its count. Both constructors run initView, so the two TextViews are
 * found before bindData is ever called.
 */
package com.telvizo.client.ym.view.localCommonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.Facet;

/**
 * 筛选列表的一行：条件名称（城市、单位、科室、年份……）和对应的人数。
 */
public class CommonItem extends LinearLayout {

	private TextView tv_name;
	private TextView tv_count;

	public CommonItem(Context context) {
		super(context);
		initView(context);
	}

	public CommonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Passing this as the root with attachToRoot true makes the layout's views children of
		// this LinearLayout, which is why the findViewById calls on this object can find them.
		LayoutInflater.from(context).inflate(R.layout.ym_common_item, this, true);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
	}

	public void bindData(Facet.CommonCount commonCount) {
		tv_name.setText(commonCount.getName());
		tv_count.setText(commonCount.getCount());
	}
}

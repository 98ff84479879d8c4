/*
 * Adapts organization facet entries to CommonItem rows. It reuses a recycled row when one is
 * passed in and rebinds it to the entry at that position. The list is held by reference, so later
 * changes to it are read on the next bind.
 */
package com.telvizo.client.ym.view.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvizo.client.beans.bean.Facet;
import com.telvizo.client.ym.view.localCommonView.CommonItem;
import com.telvizo.im.adapter.BaseAdapter;

import java.util.List;

public class CircleSearchAdapter extends BaseAdapter {

	private final List<Facet.CommonCount> commonCounts;

	private final Context context;

	public CircleSearchAdapter(Context context, List<Facet.CommonCount> commonCounts) {
		this.context = context;
		this.commonCounts = commonCounts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown; getItem and getView still expect a
		// non-null list.
		return commonCounts == null ? 0 : commonCounts.size();
	}

	@Override
	public Object getItem(int position) {
		return commonCounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonItem view = null;
		if (convertView == null) {
			view = new CommonItem(context);
		} else {
			view = (CommonItem) convertView;
		}
		view.bindData(commonCounts.get(position));
		return view;
	}
}

/*
 * Shows a list of strings, one text row each, using ym_home_horizontal_list_item. It supplies the
 * row layout, the holder class and a binding step to its BaseArrayAdapter base. The list is kept
 * by reference, so later changes to it show only after the adapter is notified.
 */
package com.telvizo.client.ym.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;

import java.util.List;

/**
 * @类名： ChannelListAdapter
 * @描述： 专题类
 */

public class ChannelListAdapter extends BaseArrayAdapter<ChannelListAdapter.ViewHolder> {

	private List<String> mList;

	public ChannelListAdapter(Context context,List<String> list) {
		super(context);
		this.mList = list;
	}

	@Override
	protected int getItemLayout() {
		return R.layout.ym_home_horizontal_list_item;
	}

	@Override
	protected void onBinding(int position, ViewHolder holder) {
		holder.name.setText(mList.get(position));
	}

	@Override
	protected Class<ViewHolder> getViewHolder() {
		return ViewHolder.class;
	}

	@Override
	public int getCount() {
		// The list must not be null; unlike some sibling adapters there is no null guard here.
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public static  class ViewHolder extends com.telvizo.client.app.ViewHolder{
		private TextView name;

		public ViewHolder(Context context, View contentView) {
			super(context, contentView);
			// The holder looks up its text view once through findView, and onBinding only sets the
			// text.
			name = (TextView) findView(R.id.horizontal_item_text);
		}
	}

}

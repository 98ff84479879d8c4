/*
 * Shows job titles as a list, one TextView per TitleDto holding its title_name, backed by the list
 * passed to the constructor.
 */
package com.telvizo.client.ym.view.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.dto.TitleDto;

import java.util.List;

public class TitleListAdapter extends BaseArrayAdapter<TitleListAdapter.ViewHolder> {

	private List<TitleDto> list;
	
	public TitleListAdapter(Context context, List<TitleDto> titleDtos) {
		super(context);
		list = titleDtos;
	}

	@Override
	public int getCount() {
		
		// A null list gives an empty list rather than a crash. The list view only asks getItem and
		// onBinding for positions below this count.
		return list == null ? 0:list.size();
	}

	@Override
	public TitleDto getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected int getItemLayout() {
		
		return R.layout.ym_common_select_title_list_item;
	}

	@Override
	protected void onBinding(int position, ViewHolder holder) {
		holder.title_name.setText(list.get(position).title_name);
	}

	@Override
	protected Class<ViewHolder> getViewHolder() {
		return ViewHolder.class;
	}
	
	public static class ViewHolder extends com.telvizo.client.app.ViewHolder{
		private TextView title_name;

		public ViewHolder(Context context, View view) {
			super(context, view);
			
			// Looked up once per holder and kept for every later bind.
			title_name = (TextView) view.findViewById(R.id.title_item_name);
		}
	}
}

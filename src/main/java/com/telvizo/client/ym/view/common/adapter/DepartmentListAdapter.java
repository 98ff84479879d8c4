/*
 * Shows a list of departments, one TextView row per DepartmentDto holding its name, backed by the
 * list given to the constructor.
 */
package com.telvizo.client.ym.view.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.dto.DepartmentDto;

import java.util.List;

public class DepartmentListAdapter extends BaseArrayAdapter<DepartmentListAdapter.ViewHolder> {

	/**
	 * The caller's list itself is held, not copied. It must not be null, since getCount reads its
	 * size directly.
	 */
	private List<DepartmentDto> list;
	
	public DepartmentListAdapter(Context context, List<DepartmentDto> departmentDtos) {
		super(context);
		list = departmentDtos;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DepartmentDto getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected int getItemLayout() {
		return R.layout.ym_common_select_department_list_item;
	}

	@Override
	protected void onBinding(int position, ViewHolder holder) {
		holder.department_name.setText(list.get(position).name);
	}

	@Override
	protected Class<ViewHolder> getViewHolder() {
		return ViewHolder.class;
	}

	public static class ViewHolder extends com.telvizo.client.app.ViewHolder{
		private TextView department_name;

		public ViewHolder(Context context, View view) {
			super(context, view);
			// The name view is looked up once, when the holder is created, and onBinding reuses it
			// for every later bind.
			department_name = (TextView) view.findViewById(R.id.department_item_name);
		}
	}
}

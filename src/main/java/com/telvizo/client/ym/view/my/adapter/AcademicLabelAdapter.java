/*
 * Lists academic label names as rows, each with a selection icon, and marks the labels the user
 * already holds. BaseArrayAdapter inflates the layout from getItemLayout, builds a holder of the
 * class from getViewHolder and calls onBinding for each position. onBinding compares the row's
 * name with the tag of every TagInfo in haveList.
 */
package com.telvizo.client.ym.view.my.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.param.TagInfo;

import java.util.List;

public class AcademicLabelAdapter  extends BaseArrayAdapter<AcademicLabelAdapter.ViewHolder> {
	/**
	 * Candidate label names; its size is the row count, and a row's position indexes into it.
	 */
	private List<String> mList;
	private List<TagInfo> haveList;
	public  AcademicLabelAdapter(Context ctx, List<String> mList,List<TagInfo> haveList) {
		super(ctx);
		this.mList = mList;
		this.haveList = haveList;
	}

	@Override
	protected int getItemLayout() {
		return R.layout.ym_listview_academic_label_item;
	}

	@Override
	protected void onBinding(int position, ViewHolder holder) {
		holder.name.setText(mList.get(position));
		holder.select.setImageDrawable(holder.defaultSelect);
		holder.select.setEnabled(true);
		//判断是否已有tag
		for ( TagInfo tagInfo : haveList) {
			if(mList.get(position).equals(tagInfo.getTag())){
				holder.select.setImageResource(R.drawable.ic_add_academic_label_have_select);
				holder.select.setEnabled(false);
			}
		}
	
	}
	
	public static class ViewHolder extends com.telvizo.client.app.ViewHolder{
		TextView name;
		ImageView select;
		private Drawable defaultSelect;
		public ViewHolder(Context ctx, View root) {
			super(ctx, root);
			name= (TextView) root.findViewById(R.id.tv_academic_label_name);
			select= (ImageView) root.findViewById(R.id.iv_select);
			// Read once from the freshly inflated layout; onBinding uses it to reset recycled
			// rows.
			defaultSelect = select.getDrawable();
		}
	}

	@Override
	protected Class getViewHolder() {
		return ViewHolder.class;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

/*
 * Shows interest labels in a grid, each with its name and a check mark that is visible when the
 * label's isSelect is true. The adapter starts with no list. notifyList replaces the list by
 * reference and refreshes the grid. This adapter only reads the selection state, which lives in
 * the InterestLabelDto objects.
 */
package com.telvizo.client.ym.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.dto.InterestLabelDto;

import java.util.List;

/**
 * @类名： InterestGridViewAdapter
 * @描述： 用户兴趣标签设置类
 */

public class InterestGridViewAdapter extends BaseArrayAdapter<InterestGridViewAdapter.ViewHolder> {
    private List<InterestLabelDto> mList;

    public InterestGridViewAdapter(Context context) {
        super(context);
    }

    public void notifyList(List<InterestLabelDto> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.ym_interest_leble_item;
    }

    @Override
    protected void onBinding(int position, ViewHolder holder) {
        // Both branches set visibility, so a recycled cell never keeps the check mark of a label
        // it showed before.
        if (mList.get(position).isSelect) {
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.GONE);
        }
        holder.department_name.setText(mList.get(position).name);
    }

    @Override
    protected Class getViewHolder() {
        return ViewHolder.class;
    }

    @Override
    public int getCount() {
        // Before the first notifyList, or after a null list, the grid shows zero cells.
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends com.telvizo.client.app.ViewHolder {
        private ImageView iv_select;
        private TextView department_name;

        public ViewHolder(Context context, View view) {
            super(context, view);
            department_name = (TextView) findView(R.id.department_name);
            iv_select = (ImageView) findView(R.id.iv_select);
        }
    }

}

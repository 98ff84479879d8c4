/*
 * Lists regions held by a PageHelper, one name per row in ym_region_list_item. Count and items are
 * read from the helper at each call, so the list shows whatever the helper holds when it redraws.
 */
package com.telvizo.client.ym.view.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.dto.RegionDto;
import com.telvizo.client.util.PageHelper;

public class RegionListAdapter extends BaseArrayAdapter<RegionListAdapter.ViewHolder> {

    /**
     * The field is final and typed, so the helper can't be swapped and getItem needs no cast.
     */
    private final PageHelper<RegionDto> mPageHelper;

    public RegionListAdapter(Context context, PageHelper<RegionDto> pageHelper) {
        super(context);
        mPageHelper = pageHelper;
    }

    @Override
    public int getCount() {
        return mPageHelper.getCount();
    }

    @Override
    public RegionDto getItem(int position) {
        return mPageHelper.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.ym_region_list_item;
    }

    @Override
    protected void onBinding(int position, ViewHolder holder) {
        // Only the name is set. The layout's iv_go view stays as the layout defines it, unlike
        // OrizationListAdapter, which hides it.
        holder.region_name.setText(getItem(position).name);
    }

    @Override
    protected Class<ViewHolder> getViewHolder() {
        return ViewHolder.class;
    }


    public static class ViewHolder extends com.telvizo.client.app.ViewHolder {
        private TextView region_name;

        public ViewHolder(Context cx, View view) {
            super(cx, view);
            region_name = (TextView) view.findViewById(R.id.region_name);
        }
    }
}

/*
 * Lists organizations from a PageHelper in the region-list row layout, showing each organization's
 * name with the row's iv_go image hidden. Count and items are read from the helper on every call,
 * so rows follow whatever pages it holds when the list redraws.
 */
package com.telvizo.client.ym.view.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.dto.OrganizationDto;
import com.telvizo.client.util.PageHelper;

public class OrizationListAdapter extends BaseArrayAdapter<OrizationListAdapter.ViewHolder> {
    private PageHelper<OrganizationDto> mPageHelper;

    /**
     * Takes a raw PageHelper and stores it as PageHelper<OrganizationDto>. The helper must really
     * hold OrganizationDto items, or getItem fails with a ClassCastException.
     */
    public OrizationListAdapter(Context context, PageHelper pageHelper) {
        super(context);

        mPageHelper = pageHelper;
    }


    @Override
    public int getCount() {
        return mPageHelper.getCount();
    }

    @Override
    public OrganizationDto getItem(int position) {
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
        holder.name.setText(getItem(position).name);
        // Hidden on every bind, so no row of this list ever shows it, recycled or not.
        holder.iv_go.setVisibility(View.GONE);
    }

    @Override
    protected Class getViewHolder() {
        return ViewHolder.class;
    }


    public static class ViewHolder extends com.telvizo.client.app.ViewHolder {

        /**
         * Field initializers run after the super constructor returns, so both lookups happen once
         * per holder.
         */
        private TextView name = (TextView) findView(R.id.region_name);
        private ImageView iv_go = (ImageView)findView(R.id.iv_go);

        public ViewHolder(Context cx, View v) {
            super(cx, v);
        }

    }
}

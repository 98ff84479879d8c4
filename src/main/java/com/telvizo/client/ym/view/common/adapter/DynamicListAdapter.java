package com.telvizo.client.ym.view.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;

/**
 * Always reports three rows from one layout, and onBinding leaves them as inflated.
 */
public class DynamicListAdapter extends BaseArrayAdapter<DynamicListAdapter.ViewHolder> {


    public DynamicListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.ym_item_dialog_content_select;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Whatever this returns must stay within 0..2 to fit getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void onBinding(int position, ViewHolder holder) {

    }

    @Override
    protected Class getViewHolder() {
        return ViewHolder.class;
    }

    public static class ViewHolder extends com.telvizo.client.app.ViewHolder{

        TextView tv_content;

        public ViewHolder(Context cx, View view) {
            super(cx, view);
            tv_content = (TextView)view.findViewById(R.id.tv_content);
        }
    }
}

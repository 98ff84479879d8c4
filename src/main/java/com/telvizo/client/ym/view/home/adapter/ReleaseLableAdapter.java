/*
 * Shows the channel tags for a published article as a single-choice list. mSelPosition holds the
 * chosen row, or -1 when none is chosen. A tap stores that row and redraws every row, and
 * onBinding marks only the row equal to mSelPosition. Callers read the choice through
 * getSelectPosition. Tapping the row that is already selected leaves it selected, so there is no
 * way to clear the choice.
 */
package com.telvizo.client.ym.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.home.ChannelTags;
import com.telvizo.client.util.ClickHelperUtils;

import java.util.List;

/**
 * @类名： ReleaseLableAdapter
 * @描述： 发表文章，专栏文章标签
 */

public class ReleaseLableAdapter extends BaseArrayAdapter<ReleaseLableAdapter.ViewHolder> {
    private List<ChannelTags.ChannelResult> mList;
    private Context mContext;
    private int mSelPosition = -1;//上次选中的item，-1表示未选中

    /**
     * This returns -1 until the user taps a row.
     */
    public int getSelectPosition() {
        return mSelPosition;
    }

    public ReleaseLableAdapter(Context context, List<ChannelTags.ChannelResult> list) {
        super(context);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.ym_lable_item;
    }

    @Override
    protected void onBinding(final int position, ViewHolder holder) {

        holder.lable_name.setText(mList.get(position).getName());
        // The mark is cleared first so that a recycled row does not stay marked.
        holder.imageView.setSelected(false);
        if (mSelPosition != -1) {
            if (mSelPosition == position) {
                holder.imageView.setSelected(true);
            }
        }

        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickHelperUtils.isFastClick()) {
                    // For example, if row 1 is selected and row 3 is tapped, mSelPosition becomes
                    // 3 and the redraw clears row 1 and marks row 3. Tapping row 3 again keeps it
                    // at 3.
                    if (mSelPosition != position) {
                        mSelPosition = position;
                    }
                    // Every row is redrawn because the previously selected row must also lose its
                    // mark.
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected Class getViewHolder() {
        return ViewHolder.class;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because there is no null guard
        // here.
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

    //item布局类
    public static class ViewHolder extends com.telvizo.client.app.ViewHolder {
        private TextView lable_name;
        private ImageView imageView;
        private RelativeLayout rl_root;

        public ViewHolder(Context context, View view) {
            super(context, view);
            lable_name = (TextView) findView(R.id.lable_name);
            imageView = (ImageView) findView(R.id.iv_select_state);
            rl_root = (RelativeLayout) findView(R.id.rl_root);
        }
    }
}

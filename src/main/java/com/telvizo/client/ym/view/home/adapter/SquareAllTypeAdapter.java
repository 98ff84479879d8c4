/*
 * Binds a list of channel tags to rows that show each tag's name, and marks at most one row
 * through the selected state of its indicator image. notifyList swaps the list and the selection
 * together, notifySelected moves the selection alone, and each redraws every row.
 */
package com.telvizo.client.ym.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.home.ChannelTags;

import java.util.ArrayList;
import java.util.List;

public class SquareAllTypeAdapter extends BaseArrayAdapter<SquareAllTypeAdapter.ViewHolder> {
    private List<ChannelTags.ChannelResult> mRusultList = new ArrayList<ChannelTags.ChannelResult>();
    /**
     * Starts at -10, which no row position can equal, so nothing is selected until a position is
     * set.
     */
    private int mSelectPosition = -10;

    public SquareAllTypeAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy; a null list gives zero rows through
     * getCount.
     */
    public void notifyList(List<ChannelTags.ChannelResult> list, int position) {
        this.mSelectPosition = position;
        this.mRusultList = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.ym_lable_item;
    }

    @Override
    protected void onBinding(int i, ViewHolder holder) {
        holder.lable_name.setText(mRusultList.get(i).getName());

        if (mSelectPosition == i) {
            holder.imageView.setSelected(true);
        } else {
            holder.imageView.setSelected(false);
        }
    }


    @Override
    protected Class getViewHolder() {
        return ViewHolder.class;
    }

    @Override
    public int getCount() {
        if (mRusultList != null) {
            return mRusultList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mRusultList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void notifySelected(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends com.telvizo.client.app.ViewHolder {
        private TextView lable_name;
        private ImageView imageView;

        public ViewHolder(Context context, View view) {
            super(context, view);
            // Looks up the name label and the selection indicator once for each row view.
            lable_name = (TextView) findView(R.id.lable_name);
            imageView = (ImageView) findView(R.id.iv_select_state);
        }
    }
}

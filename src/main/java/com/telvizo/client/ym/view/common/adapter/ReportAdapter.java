/*
 * Single-choice list of report reasons read from the report_info string array. Each row is a label
 * plus a checkbox. mSelectedIndex holds the chosen position, and getSelectedIndex lets a caller
 * read it. getView recycles rows through a tagged holder, resets each row, rewires its click
 * listener, then checks only the selected row. A click stores the new index and calls
 * notifyDataSetChanged so all rows redraw.
 */
package com.telvizo.client.ym.view.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.util.ClickHelperUtils;

import java.util.Arrays;
import java.util.List;

public class ReportAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> mList;

    /**
     * -1 means nothing has been chosen; otherwise this is the position of the one checked row.
     */
    private int mSelectedIndex = -1;

    public ReportAdapter(Context context) {
        mContext = context;
        prepareData();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    private void prepareData() {
        String[] reports = mContext.getResources().getStringArray(R.array.report_info);
        // Arrays.asList gives a fixed-size list backed by the resource array.
        mList = Arrays.asList(reports);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public String getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View reuseView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (reuseView == null) {
            holder = new ViewHolder();
            reuseView = View.inflate(mContext, R.layout.ym_item_dialog_content_select, null);
            initItemView(reuseView, holder);
            // The holder rides on the view's tag, so a recycled row skips the three findViewById
            // calls.
            reuseView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseView.getTag();
        }

        String content = getItem(i);
        if (content != null) {
            // Every row is reset to unchecked before updateCheckboxStatus checks only the selected
            // one. Without this, a recycled row would keep the check from the position it showed
            // before.
            initItemStatus(holder, content);

            // The listener is set again on each bind because a recycled container may have been
            // bound to another position. The click must capture this position.
            handleItemClickEvent(i, holder);

            updateCheckboxStatus(i, holder);
        }
        return reuseView;
    }

    private void updateCheckboxStatus(int i, ViewHolder holder) {
        if (i == mSelectedIndex) {
            holder.checkBox.setChecked(true);
        }
    }

    private void handleItemClickEvent(final int i, final ViewHolder holder) {
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickHelperUtils.isFastClick()) {
                    return;
                }

                // Tapping the already-selected row does nothing, so a selection can't be cleared
                // by tapping it again.
                if (mSelectedIndex == i) {
                    return;
                }

                mSelectedIndex = i;
                // Redraws all rows so the old row loses its check. For example, with row 2
                // selected, tapping row 0 sets the index to 0, and the redraw resets row 2 to
                // unchecked.
                notifyDataSetChanged();
            }
        });
    }

    private void initItemStatus(ViewHolder holder, String content) {
        holder.content.setText(content);
        holder.checkBox.setChecked(false);
        // The checkbox ignores taps itself, so only the container's listener changes the
        // selection.
        holder.checkBox.setClickable(false);
    }

    private void initItemView(View reuseView, ViewHolder holder) {
        holder.container = (RelativeLayout) reuseView.findViewById(R.id.rl_report_item_container);
        holder.content = (TextView) reuseView.findViewById(R.id.tv_report_item_content);
        holder.checkBox = (CheckBox) reuseView.findViewById(R.id.cb_report_item_selector);
    }

    static class ViewHolder {
        RelativeLayout container;
        TextView content;
        CheckBox checkBox;
    }
}

/*
 * A ListView adapter for notices, with one row per entry in the notice list. The three lists are
 * held by reference, so when the owner fills or changes them in place and then notifies this
 * adapter, the rows pick up the new data. Each row is a NoticeItem that receives its own notice
 * together with the full user and post lists.
 */
package com.telvizo.client.ym.view.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvizo.client.beans.param.NoticeInfo;
import com.telvizo.client.beans.param.NoticePostInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.message.view.NoticeItem;

import java.util.List;

/**
 * 通知列表。三个列表由 NoticeActivity 持有并原地填充，这里只保存引用。
 */
public class NoticeAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The row count comes from this list only. The user and post lists do not affect how many rows
     * there are.
     */
    private final List<NoticeInfo> mNotices;
    private final List<UserInfo> mUsers;
    private final List<NoticePostInfo> mPosts;

    public NoticeAdapter(Context context, List<NoticeInfo> notices, List<UserInfo> users, List<NoticePostInfo> posts) {
        mContext = context;
        mNotices = notices;
        mUsers = users;
        mPosts = posts;
    }

    @Override
    public int getCount() {
        return mNotices.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is cast to NoticeItem. This holds because getView is the only place rows
        // are created, and it only creates NoticeItem rows.
        NoticeItem item = convertView == null ? new NoticeItem(mContext) : (NoticeItem) convertView;
        // Every row gets the complete user and post lists along with its own notice, rather than
        // single matching entries.
        item.bindData(mNotices.get(position), mUsers, mPosts);
        return item;
    }
}

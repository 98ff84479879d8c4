/*
 * Shows at most six suggested users as MayKnowItem rows, reusing recycled rows. Pressing a row's
 * add control opens AddFriendsActivity with that row's user.
 */
package com.telvizo.client.ym.view.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.circle.activity.AddFriendsActivity;
import com.telvizo.client.ym.view.circle.view.MayKnowItem;
import com.telvizo.im.adapter.BaseAdapter;

import java.util.List;

public class MayKnowAdapter extends BaseAdapter {

    private Context mContext;

    private List<UserInfo> mList;

    public MayKnowAdapter(Context context, List<UserInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Caps the row count at six: a list of 9 shows 6 rows, and a list of 4 shows 4. Entries
        // past the sixth are never bound. The list must be non-null.
        return mList.size() < 6 ? mList.size() : 6;
    }

    @Override
    public UserInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MayKnowItem view = null;
        if (convertView == null) {
            view = new MayKnowItem(mContext);
        } else {
            view = (MayKnowItem) convertView;
        }
        view.bindData(mList.get(position));
        // A new listener is set on every bind, so a recycled row launches with the user at its
        // current position rather than the one it first showed.
        view.setOnAddClickListener(new MayKnowItem.OnAddClickListener() {
            @Override
            public void onAddClicked() {
                Intent intent = new Intent(mContext, AddFriendsActivity.class);
                intent.putExtra("USER_INFO", getItem(position));
                mContext.startActivity(intent);
            }
        });
        return view;
    }

}

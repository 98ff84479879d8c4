/*
 * Backs a list view with UserInfo rows, each drawn by a CircleItem; notifyList replaces the data
 * and refreshes the list.
 */
package com.telvizo.client.ym.view.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.localCommonView.CircleItem;
import com.telvizo.im.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉用户列表，每行一个 CircleItem
 */
public class CircleAdapter extends BaseAdapter {

	private Context mContext;

	private List<UserInfo> mList = new ArrayList<UserInfo>();

	public CircleAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 替换列表数据并刷新。数据被复制，调用方之后清空自己的列表不会影响已显示的行。
	 */
	public void notifyList(List<UserInfo> list) {
		// A new list is built rather than cleared, and a null argument leaves the adapter empty.
		mList = new ArrayList<UserInfo>();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow a user across notifyList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleItem view;
		// Recycled views are cast straight to CircleItem, so every row view given back here must
		// be a CircleItem.
		if (convertView == null) {
			view = new CircleItem(mContext);
		} else {
			view = (CircleItem) convertView;
		}
		view.bindData(mList.get(position));
		return view;
	}
}

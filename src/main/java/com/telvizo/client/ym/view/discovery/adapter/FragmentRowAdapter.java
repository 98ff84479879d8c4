/*
 * Supplies DiscoveryInfo items to a list view as rows showing each item's title and icon. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag. getCount treats a null list
 * as empty, so no rows are requested.
 */
package com.telvizo.client.ym.view.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.DiscoveryInfo;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;

import java.util.List;

public class FragmentRowAdapter extends BaseAdapter{
	
	private final Context mContext;
	private final List<DiscoveryInfo> discoveryInfoList;
	
	public FragmentRowAdapter(Context context, List<DiscoveryInfo> discoveryInfoList){
		this.mContext = context;
		this.discoveryInfoList = discoveryInfoList;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so the list never calls getItem or getView.
		return (null == discoveryInfoList ? 0 : discoveryInfoList.size());
	}

	@Override
	public DiscoveryInfo getItem(int position) {
		return discoveryInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's hashCode, so two items can share an id.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.ym_item_fragment_row, null);
			holder = new ViewHolder();
			holder.iv_yifr_icon = (ImageView) convertView.findViewById(R.id.iv_yifr_icon);
			holder.tv_yifr_title = (TextView) convertView.findViewById(R.id.tv_yifr_title);
			holder.tv_yifr_description = (TextView) convertView.findViewById(R.id.tv_yifr_description);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_yifr_title.setText(getItem(position).title);
		// The icon is requested at Avatar size; this call passes no placeholder resource.
		ImageUtils.display(holder.iv_yifr_icon, getItem(position).icon, ImageSize.Avatar, 16384);
		
		return convertView;
	}

	private class ViewHolder{
		ImageView iv_yifr_icon;
		TextView tv_yifr_title, tv_yifr_description;
	}

}

/*
 * Shows LinkInfo entries as single text rows displaying each entry's name. getView reuses recycled
 * rows through a ViewHolder stored in the row's tag. The list must be non-null, since getCount
 * reads its size directly.
 */
package com.telvizo.client.ym.view.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.dto.LinkInfo;

import java.util.List;

public class SubEventAdapter extends BaseAdapter{

	private Context mContext;
	private List<LinkInfo> linkInfos;
	
	public SubEventAdapter(Context context, List<LinkInfo> infos){
		this.mContext = context;
		this.linkInfos = infos;
	}
	
	@Override
	public int getCount() {
		return linkInfos.size();
	}

	@Override
	public LinkInfo getItem(int position) {
		return linkInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row's place in the list, not the
		// item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.ym_sub_event_list_item, null);
			holder.sub_event_name = (TextView) convertView.findViewById(R.id.sub_event_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.sub_event_name.setText(getItem(position).name);

		return convertView;
	}

	private class ViewHolder{
		TextView sub_event_name;
	}
	
}

/*
 * Supplies a list of EventInfo items to a list view, one row per event, showing the title, the
 * summary, the date part of the end time and a thumbnail. getView inflates event_list_item only
 * when no recycled row is passed in. It stores the row's views in a ViewHolder set as the row's
 * tag, then refills them for the given position.
 */
package com.telvizo.client.ym.view.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.ViewUtil;

import java.util.List;

public class EventListViewAdapter extends BaseAdapter{

	private Context mContext;
	private List<EventInfo> eventResults;
	
	public EventListViewAdapter(Context context, List<EventInfo> results){
		this.mContext = context;
		this.eventResults = results;
	}
	
	@Override
	public int getCount() {
		// Requires a non-null list, since its size is read directly.
		return eventResults.size();
	}

	@Override
	public EventInfo getItem(int position) {
		return eventResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.event_list_item, null);
			holder = new ViewHolder();
			
			holder.event_image = (ImageView) convertView.findViewById(R.id.iv_event_image);
			holder.event_title = (TextView) convertView.findViewById(R.id.tv_event_title);
			holder.event_description = (TextView) convertView.findViewById(R.id.tv_event_description);
			holder.event_start_time = (TextView) convertView.findViewById(R.id.tv_event_start_time);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.event_title.setText(getItem(position).title);
		holder.event_description.setText(getItem(position).summary);
		// Keeps only the text before the first space, so for an end_time written as a date, a
		// space and a time, only the date is shown.
		holder.event_start_time.setText("截止时间: " + getItem(position).end_time.split(" ")[0]);

		int windowWidth = ViewUtil.getWindowWidth(mContext);
		// The thumbnail is a third of the window width, with height at a 4:3 ratio computed with
		// integer division. For example, a width of 1080 gives 360 by 270, and 1000 gives 333 by
		// 249, because 333 / 4 is 83.
		int photoW = windowWidth / 3;
		int photoH = photoW / 4 * 3;
		holder.event_image.getLayoutParams().width = photoW;
		holder.event_image.getLayoutParams().height = photoH;
		ImageUtils.display(holder.event_image, getItem(position).small_image_id, ImageSize.S320x210, R.drawable.default_image, 102400);
		
		return convertView;
	}

	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	private class ViewHolder{
		ImageView event_image;
		TextView event_title, event_description, event_start_time, event_end_time;
	}

}

/*
 * Horizontally scrolling strip of channel buttons. setChannels builds one ChannelItemView per
 * Channel and appends it to the inner LinearLayout. A click reports that item's list index to the
 * ChannelClickedListener, and each overscroll tells the ScrollStatusListener whether the strip is
 * at its left edge. Both listeners must be set before the user can click or scroll. setChannels
 * only appends, so without a removeAllView call first, new items follow the old ones.
 */
package com.telvizo.client.ym.view.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.Channel;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.YMApplication;

import java.util.List;

public class ChannelView extends HorizontalScrollView {

	/**
	 * Inner container from the channel_view layout; channel items are added here, not to the
	 * scroll view itself.
	 */
	private LinearLayout channelViewStub;
	private ChannelClickedListener channelClickedListener;
	private ScrollStatusListener scrollStatusListener;

	public ChannelView(Context context) {
		super(context);
		requestDisallowInterceptTouchEvent(true);
		initView(context);
	}

	public ChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		requestDisallowInterceptTouchEvent(true);
		initView(context);
	}

	public ChannelView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		requestDisallowInterceptTouchEvent(true);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.channel_view, this, true);
		channelViewStub = (LinearLayout) findViewById(R.id.channel_view_stub);
	}

	public void setChannels(List<Channel> list) {
		for (int position = 0; position < list.size(); position++) {
			Channel data = list.get(position);
			// Items are built with the application context from YMApplication, not with this
			// view's context.
			ChannelItemView itemView = new ChannelItemView(
					YMApplication.getInstance());
			itemView.bindData(data.name, data.avatar);
			// Final copy of the loop index for the listener, so a click on the third item reports
			// 2.
			final int finalPosition = position;

			OnClickListener itemlistener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click for which ClickHelperUtils.isFastClick returns true is dropped
					// without a callback.
					if (!ClickHelperUtils.isFastClick()){
						channelClickedListener.onChannelClicked(finalPosition);
					}
				}
			};

			itemView.setOnClickListener(itemlistener);
			channelViewStub.addView(itemView);
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// isAtStart is true only when the horizontal scroll offset is 0.
		scrollStatusListener.OnScrolled(scrollX == 0);
	}

	@Override
	public boolean isHorizontalScrollBarEnabled() {
		// Returning false here turns the horizontal scroll bar off, whatever the XML or setters
		// say.
		return false;
	}

	public void setChannelClickListener(ChannelClickedListener l) {
		channelClickedListener = l;
	}

	public void setScrollStatusListener(ScrollStatusListener l) {
		scrollStatusListener = l;
	}

	public static interface ChannelClickedListener {
		void onChannelClicked(int position);
	}

	public static interface ScrollStatusListener {
		void OnScrolled(boolean isAtStart);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean b) {
		super.requestDisallowInterceptTouchEvent(b);
	}
	
	public void removeAllView(){
		channelViewStub.removeAllViews();
	}
}

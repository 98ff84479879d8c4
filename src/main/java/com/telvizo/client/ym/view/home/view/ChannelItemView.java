/*
 * Shows one channel as a name label beside its picture; initView inflates the item layout into
 * this LinearLayout and caches both child views, which bindData then fills.
 */
package com.telvizo.client.ym.view.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;

public class ChannelItemView extends LinearLayout {
	private LayoutInflater inflater;
	private ImageView imageView;
	private TextView nameView;
	private String image;

	public ChannelItemView(Context context) {
		super(context);
		initView(context);
	}

	public ChannelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChannelItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.channel_item_view, this, true);
		imageView = (ImageView) findViewById(R.id.channel_item_bg_image);
		nameView = (TextView) findViewById(R.id.channel_item_name);
	}

	private void setName(String name) {
		// Names of six or more characters are cut to their first six and get "..." appended, so a
		// seven-character name shows six characters plus "...", and a name of exactly six
		// characters also gets the suffix. A shorter name is shown as it is. name must not be
		// null.
		if (name.length() >= 6) {
			name = name.substring(0, 6);
			nameView.setText(name + "...");
		} else {
			nameView.setText(name);
		}
	}

	private void setImage(String imageUrl) {
		// Loads the picture at avatar size, with the default avatar drawable as the fallback
		// image.
		ImageUtils.display(imageView, imageUrl, ImageSize.Avatar,
				R.drawable.default_avatar, 16384);
	}

	public void bindData(String name, String imageUrl) {
		setName(name);
		setImage(imageUrl);
	}

}

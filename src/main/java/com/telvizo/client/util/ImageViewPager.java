/*
 * A ViewPager subclass that adds no behaviour; its two constructors cover creation from code and
 * inflation from XML attributes.
 */
package com.telvizo.client.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 大图浏览用的 ViewPager（布局 ym_activity_image_view 中的 view_pager），页面由 ImagePagerAdapter 提供。
 */
public class ImageViewPager extends ViewPager {

	public ImageViewPager(Context context) {
		super(context);
	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

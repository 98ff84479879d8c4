/*
 * Feeds a ViewPager one zoomable PhotoView per image id. Each page's view is created when the
 * pager asks for it and removed when the page is destroyed.
 */
package com.telvizo.client.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telvizo.client.libs.PhotoView;

import java.util.List;

/**
 * 大图浏览：每张图片（图片 id）一页，原图显示在 PhotoView 里。列表为 null 时没有页面。
 */
public class ImagePagerAdapter extends PagerAdapter {

	private List<String> mImageIds;

	public ImagePagerAdapter(List<String> imageIds) {
		mImageIds = imageIds;
	}

	@Override
	public int getCount() {
		return mImageIds == null ? 0 : mImageIds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its view itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView view = new PhotoView(container.getContext());
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Loads the original-size image through ImageUtils.
		ImageUtils.display(view, mImageIds.get(position), ImageSize.Orig, -1, 1024 * 1024);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

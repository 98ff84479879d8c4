/*
 * Shows one page per PageHelper, using the view each helper supplies; a null list gives zero
 * pages.
 */
package com.telvizo.client.ym.view.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telvizo.client.util.PageHelper;

import java.util.List;

/**
 * 选择机构的分页：每个 PageHelper 的列表一页。列表为 null 时没有页面。
 */
public class OrizationPagerAdapter extends PagerAdapter {

	private List<PageHelper> mHelpers;

	public OrizationPagerAdapter(List<PageHelper> helpers) {
		mHelpers = helpers;
	}

	@Override
	public int getCount() {
		return mHelpers == null ? 0 : mHelpers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is the page key, which is why isViewFromObject compares by identity and
		// destroyItem removes the object directly.
		View view = mHelpers.get(position).getPageView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

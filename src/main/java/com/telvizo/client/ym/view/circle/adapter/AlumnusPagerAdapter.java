package com.telvizo.client.ym.view.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvizo.client.app.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * 校友页的页面适配器：第 0 页同学，第 1 页校友，顺序同传入的列表
 */
public class AlumnusPagerAdapter extends BaseFragmentPagerAdapter {

	private List<Fragment> mFragments;

	public AlumnusPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}

/*
 * Supplies two pages for friend matching: position 0 gives a MatchEntryFragment and any other
 * position a MatchResultFragment.
 */
package com.telvizo.client.ym.view.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvizo.client.app.BaseFragmentPagerAdapter;
import com.telvizo.client.ym.view.circle.fragment.MatchEntryFragment;
import com.telvizo.client.ym.view.circle.fragment.MatchResultFragment;

/**
 * 匹配医学好友的两页：第 0 页开始匹配，第 1 页匹配结果
 */
public class MatchFragmentAdapter extends BaseFragmentPagerAdapter {

	public MatchFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment instance is created on each call; nothing is cached here.
		if (position == 0) {
			return new MatchEntryFragment();
		}
		return new MatchResultFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}
}

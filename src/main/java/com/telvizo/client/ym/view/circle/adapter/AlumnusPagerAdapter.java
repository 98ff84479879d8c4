/*
 * Serves the given fragment list as pages; all paging behaviour comes from MainPagerAdapter, with
 * nothing overridden here.
 */
package com.telvizo.client.ym.view.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvizo.client.ym.view.home.adapter.MainPagerAdapter;

import java.util.List;

/**
 * 校友页的页面适配器：第 0 页同学，第 1 页校友，顺序同传入的列表
 */
public class AlumnusPagerAdapter extends MainPagerAdapter {

	public AlumnusPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}

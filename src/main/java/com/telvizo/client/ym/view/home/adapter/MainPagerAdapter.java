/*
 * Serves pages from a fragment list in its given order, with the page count equal to the list
 * size.
 */
package com.telvizo.client.ym.view.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvizo.client.app.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * 主界面四个标签页（首页、人脉、消息、发现）的适配器。
 */
public class MainPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * The caller's list is kept as is, not copied, so changing it changes the pages.
     */
    private final List<Fragment> mFragments;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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

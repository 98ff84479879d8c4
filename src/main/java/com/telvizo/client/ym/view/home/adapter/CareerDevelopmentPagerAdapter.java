package com.telvizo.client.ym.view.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvizo.client.app.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * 专栏页（推荐、广场）的适配器，标题供 TabPageIndicator 显示。
 */
public class CareerDevelopmentPagerAdapter extends BaseFragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public CareerDevelopmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}

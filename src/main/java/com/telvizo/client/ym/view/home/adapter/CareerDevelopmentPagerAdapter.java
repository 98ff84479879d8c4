/*
 * Adds page titles to MainPagerAdapter by indexing the given array by position.
 */
package com.telvizo.client.ym.view.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 专栏页（推荐、广场）的适配器，标题供 TabPageIndicator 显示。
 */
public class CareerDevelopmentPagerAdapter extends MainPagerAdapter {

    private final String[] mTitles;

    public CareerDevelopmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every fragment, or this throws ArrayIndexOutOfBoundsException.
        return mTitles[position];
    }
}

/*
 * Abstract FragmentPagerAdapter base that only forwards the FragmentManager to its superclass.
 */
package com.telvizo.client.app;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

}

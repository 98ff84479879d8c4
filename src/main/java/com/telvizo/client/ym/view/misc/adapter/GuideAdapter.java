/*
 * A ViewPager adapter for guide pages, where each page is a ready-made View from the list. The
 * last page gets a click listener that finishes its Activity with RESULT_OK.
 */
package com.telvizo.client.ym.view.misc.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器。点击最后一页结束引导：以 RESULT_OK 关闭引导页所在的 Activity
 * （SplashActivity 收到结果后进入登录页）。
 */
public class GuideAdapter extends PagerAdapter {

    private final List<View> mViews;

    public GuideAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the View itself, which instantiateItem returns, so the match
        // is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is added to the container each time its position is created.
        // destroyItem removes it again, so it never has two parents.
        View view = mViews.get(position);
        container.addView(view);
        // Only the last position gets a listener. For example, with 3 views only position 2 ends
        // the guide.
        if (position == mViews.size() - 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This relies on the page views having been inflated with an Activity context.
                    // Otherwise the cast fails.
                    Activity activity = (Activity) v.getContext();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

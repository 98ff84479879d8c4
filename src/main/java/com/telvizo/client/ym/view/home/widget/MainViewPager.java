/*
 * Turns off touch paging by consuming no touch events, so pages change only through setCurrentItem
 * calls.
 */
package com.telvizo.client.ym.view.home.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主界面的 ViewPager：不响应左右滑动，只通过底部图标（setCurrentItem）切换标签页，
 * 标题也只在点击图标时更新。
 */
public class MainViewPager extends ViewPager {

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting means child views still get their touches, while a swipe never starts
        // a page drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}

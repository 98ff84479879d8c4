/*
 * Thin ViewPager subclass that only forwards two constructors: one for creation from code and one
 * for layout inflation with attributes.
 */
package com.telvizo.client.app;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可在代码中直接创建（GuideActivity）或在布局中使用的 ViewPager。
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

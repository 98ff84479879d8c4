/*
 * WheelView subclass that adds no behavior, only forwarding the constructors for creation from
 * code and for inflation.
 */
package com.telvizo.client.libs;

import android.content.Context;
import android.util.AttributeSet;

import com.alnolia.wheel.widget.WheelView;

/**
 * 布局中使用的滚轮控件（SelectDateActivity 的年份选择）。
 */
public class MWheelView extends WheelView {

    public MWheelView(Context context) {
        super(context);
    }

    public MWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

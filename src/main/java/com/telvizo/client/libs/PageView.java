/*
 * Pull-to-refresh list subclass that adds nothing beyond forwarding the plain and attribute-set
 * constructors.
 */
package com.telvizo.client.libs;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 分页列表控件（PageHelper 与各选择页面使用）：上拉加载、下拉刷新的 PullToRefreshListView。
 */
public class PageView extends PullToRefreshListView {

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Connects a pull-to-refresh PageView to an adapter and a list of items held in mData. The
 * constructor takes createAdapter's adapter, registers this helper as refresh and item-click
 * listener and installs the adapter. Pull-down and pull-up gestures go to the subclass's
 * onPullDown and onPullUp. Results come back through addAll, which refreshes the adapter, and
 * through complete and more, which end the refresh and set the mode. The adapter can read rows
 * through get and getCount.
 */
package com.telvizo.client.util;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telvizo.client.libs.PageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分页列表Helper
 */
public abstract class PageHelper<T> implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private final PageView mPageView;
	private final BaseAdapter mAdapter;
	private final List<T> mData = new ArrayList<T>();
	
	public PageHelper(Context context, PageView listView) {
		// createAdapter runs before mPageView is assigned, so an override must not call
		// getPageView or getListView; mData is already initialised because field initialisers run
		// first.
		mAdapter = createAdapter(context, this);
		mPageView = listView;
		mPageView.setOnRefreshListener(this);
		mPageView.setOnItemClickListener(this);
		mPageView.setAdapter(mAdapter);
	}
	
	protected abstract void onPullDown(PageView view);
	protected abstract void onPullUp(PageView view);
	
	protected abstract BaseAdapter createAdapter(Context context, PageHelper that);
	
	public PageView getPageView() {
		return mPageView;
	}
	
	public ListView getListView() {
		return getPageView().getRefreshableView();
	}

	public PageHelper mode(PullToRefreshBase.Mode mode) {
		mPageView.setMode(mode);
		return this;
	}
	
	public PageHelper complete(boolean success) {
		// The refresh spinner is always stopped; the last-updated label changes only on success.
		mPageView.onRefreshComplete();
		if (success) {
			String label = "上次刷新：" + DateUtils.formatLongDate(new Date());
			mPageView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}
		return this;
	}

	public PageHelper more(boolean more) {
		if (!more) {
			// false disables pulling in both directions; passing true does not restore it, so call
			// mode() to turn paging back on.
			mPageView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		return this;
	}

	public PageHelper addAll(List<T> items, boolean clear) {
		// clear=true replaces the list, as for a pull-down refresh; false appends, as for loading
		// the next page.
		if (clear) {
			mData.clear();
		}
		mData.addAll(items);
		
		// The adapter must be told after each change, or the ListView keeps showing stale rows.
		mAdapter.notifyDataSetChanged();
		return this;
	}

	public T get(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
		return mData.get(position);
	}
	
	public int getCount() {
		return mData.size();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onPullDown(mPageView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onPullUp(mPageView);
	}
	
}

/*
 * Generic single-layout list adapter. getView fetches or creates a BaseAdapterHelper for the row
 * and passes it, with the row's item, to the subclass's convert. Item ids are simply positions.
 */
package com.telvizo.client.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一行布局的列表适配器：子类在 convert 中用 BaseAdapterHelper 绑定一行。
 *
 * @param <T> 行数据类型
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final int layoutResId;
	protected final List<T> data;

	/**
	 * data 为 null 时视为空列表；否则直接使用（不复制）。
	 */
	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Because the position is the id, ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
		// convert runs on every bind, fresh or recycled, so it must set every view it relies on.
		convert(helper, getItem(position));
		return helper.getView();
	}

	protected abstract void convert(BaseAdapterHelper helper, T item);
}

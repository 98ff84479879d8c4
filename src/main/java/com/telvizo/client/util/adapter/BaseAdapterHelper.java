/*
 * Row holder for QuickAdapter. One instance is created per inflated row and attached as the row
 * view's tag, so a recycled view leads back to it. Child views are looked up by id once and kept
 * in a sparse array. The fluent setters return the holder for chaining, and get rewrites the bound
 * position on every call.
 */
package com.telvizo.client.util.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * QuickAdapter 一行的视图持有者：缓存按 id 找到的子 View，并记住当前绑定的位置。
 */
public class BaseAdapterHelper {

	/**
	 * Per-row cache from id to child view; an id that is not found is stored as null and searched
	 * again on the next call.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		// Inflated against the parent for layout params but not attached; the adapter returns it
		// to the list.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * convertView 为 null 时新建一行，否则复用它的 helper；两种情况都更新位置。
	 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		BaseAdapterHelper helper;
		if (convertView == null) {
			helper = new BaseAdapterHelper(context, parent, layoutId);
		} else {
			// Expects convertView to come from this class with its tag untouched; any other tag
			// throws ClassCastException.
			helper = (BaseAdapterHelper) convertView.getTag();
		}
		helper.mPosition = position;
		return helper;
	}

	public View getView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	/**
	 * 在 TextView 现有文字后追加 value。
	 */
	public BaseAdapterHelper setTextAppend(int viewId, String value) {
		TextView view = getView(viewId);
		// append adds to whatever the view already shows, including text from a previous binding
		// of a recycled row.
		view.append(value);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public BaseAdapterHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
		getView(viewId).setOnLongClickListener(listener);
		return this;
	}

	/**
	 * 当前绑定的行位置。
	 */
	public int getPosition() {
		return mPosition;
	}
}

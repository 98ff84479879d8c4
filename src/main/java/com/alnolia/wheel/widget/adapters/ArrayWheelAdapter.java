/*
 * Adapts a List to a wheel widget: getItemsCount reports the list size and getItemText turns the
 * element at an index into display text, using it directly when it is already a CharSequence.
 */
package com.alnolia.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	public List<T> getItems() {
		return items;
	}

	// items
	protected List<T> items;

	public void setItems(List<T> items) {
		this.items = items;
	}

	public ArrayWheelAdapter(Context context, List<T> items) {
		super(context);

		// setup adapter info
		setItems(items);
	}

	@Override
	public CharSequence getItemText(int index) {
		CharSequence ret = null;
		// Indexes outside the list return null instead of throwing.
		if (index >= 0 && index < items.size()) {
			T item = items.get(index);
			if (item instanceof CharSequence) {
				ret = (CharSequence) item;
			} else {
				ret = item.toString();
			}
		}
		return ret;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}
}

// Replacement for the wheel widget's WheelViewAdapter, written for this project (not the library
// maker's code): the items a WheelView shows, as texts.
package com.alnolia.wheel.widget.adapters;

import android.database.DataSetObserver;

public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}

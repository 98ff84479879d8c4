// Replacement for the wheel widget's AbstractWheelTextAdapter, written for this project (not the
// library maker's code).
package com.alnolia.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	/** The texts need no context to be drawn; the parameter is kept for the subclasses' calls. */
	protected AbstractWheelTextAdapter(Context context) {
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** Tells the wheels that show this adapter that its items changed. */
	protected void notifyDataInvalidatedEvent() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onInvalidated();
		}
	}
}

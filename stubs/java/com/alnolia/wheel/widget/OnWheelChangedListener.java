// Replacement for the wheel widget's OnWheelChangedListener, written for this project (not the
// library maker's code).
package com.alnolia.wheel.widget;

public interface OnWheelChangedListener {

	/** Called when the wheel's current item changes from oldValue to newValue. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

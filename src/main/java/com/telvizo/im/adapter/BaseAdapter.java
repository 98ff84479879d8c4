/*
 * Abstract base that subclasses Android's BaseAdapter without adding any behavior.
 */
package com.telvizo.im.adapter;

public abstract class BaseAdapter extends android.widget.BaseAdapter {
	public BaseAdapter() {

	}
}

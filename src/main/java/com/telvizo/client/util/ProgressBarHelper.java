/*
 * Adds a centered progress bar built by TelviZoProgressBar to the parent of a given view and shows
 * or hides it there. The bar starts hidden, and unRegisterProgressBar removes it from the parent.
 */
package com.telvizo.client.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/***
 * 用来将进度显示在任意view上
 * 
 * 
 */
public class ProgressBarHelper {
	// 外层viewgroup
	private ViewGroup rootView;
	public ProgressBar mProgressBar;
	public ProgressBarHelper(Context mContext, ViewGroup mChildView) {
		// A view that has no parent yet leaves rootView null; the bar is then never added, but
		// show and hide still change its visibility.
		rootView = (ViewGroup) mChildView.getParent();
		mProgressBar = (new TelviZoProgressBar(mContext)).getProgress();
		if (rootView != null)
			rootView.addView(mProgressBar);
		hideProgress();
	}

	public void unRegisterProgressBar() {
		if ((rootView != null) && (mProgressBar != null)) {
			rootView.removeView(mProgressBar);
		}
	}

	public void showProgress() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (mProgressBar != null) {
			// INVISIBLE keeps the bar's space in the layout, unlike GONE.
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}
}

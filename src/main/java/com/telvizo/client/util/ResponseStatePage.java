/*
 * Shows a single inflated TextView as a full-size state page inside a caller's container, with a
 * top drawable, text and click handler, and can remove it again. The constructor inflates the view
 * once and both methods reuse it. showPage adds it to the given container and records that
 * container so hidePage can detach it, so each show should be paired with a hide before showing in
 * another container.
 */
package com.telvizo.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;

public class ResponseStatePage {

	private Context context;
	private ViewGroup view;
	private TextView notContentView;

	public ResponseStatePage(Context context) {
		this.context = context;
		if (notContentView == null) {
			notContentView = createNotContentView(context);
		}

	}

	public void showPage(ViewGroup view, int resId, String text,
			View.OnClickListener clickListener) {
		Drawable topDrawable = context.getResources().getDrawable(resId);

		topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(),
				topDrawable.getIntrinsicHeight());
		notContentView.setCompoundDrawables(null, topDrawable, null, null);
		notContentView.setText(text);
		notContentView.setOnClickListener(clickListener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// A view can have only one parent, so this relies on hidePage having removed the page from
		// any earlier container.
		view.addView(notContentView, params);
		this.view = view;
		notContentView.setVisibility(View.VISIBLE);
	}

	private TextView createNotContentView(Context context) {
		return (TextView) View.inflate(
				context,
				R.layout.layout_response_state_page,
				null);
	}

	public void hidePage() {
		if (notContentView != null) {
			notContentView.setVisibility(View.INVISIBLE);

		}
		if (view != null) {
			view.removeView(notContentView);

		}

	}

	/**
	 * Reports whether the page is currently visible; hidePage sets it invisible before detaching
	 * it.
	 */
	public boolean showPage() {
		return notContentView.getVisibility() == View.VISIBLE;

	}

}

// Replacement for the SlidingMenu library, written for this project (not the library maker's code).
// A FrameLayout that holds the activity's content above a left menu; showing the menu moves the
// content to the right so that the menu shows beside it. No animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mMargin;
	private final int mTouchSlop;
	private int mBehindOffset;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private boolean mMenuShowing;
	private CanvasTransformer mTransformer;
	private float mDownX;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(GONE);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Only the left menu exists in this replacement. */
	public void setMode(int mode) {
	}

	/** With TOUCHMODE_MARGIN a rightward drag from the left edge of the content opens the menu. */
	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	/** The width of the content that stays in sight while the menu shows. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
		requestLayout();
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			mAbove.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, mBehind, true);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(VISIBLE);
		mAbove.setTranslationX(getWidth() - mBehindOffset);
		invalidate();
	}

	public void showContent() {
		mMenuShowing = false;
		mBehind.setVisibility(GONE);
		mAbove.setTranslationX(0);
		invalidate();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// A hidden menu is not drawn, so the transformer hears of the closed state here.
		if (!mMenuShowing && mTransformer != null) {
			canvas.save();
			mTransformer.transformCanvas(canvas, 0f);
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mBehind || mTransformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		mTransformer.transformCanvas(canvas, 1f);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// While the menu shows, a touch on the content closes it.
			return mMenuShowing && mDownX >= mAbove.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			if (!mMenuShowing && mTouchMode == TOUCHMODE_MARGIN && mDownX < mMargin
					&& ev.getX() - mDownX > mTouchSlop) {
				showMenu();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && mMenuShowing
				&& mDownX >= mAbove.getTranslationX()) {
			showContent();
		}
		return true;
	}
}

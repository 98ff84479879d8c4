/*
 * A ListView that draws a header view over its top edge, pinned there. The adapter must implement
 * IPinnedHeader: it reports, for the first visible position, whether the header is hidden, shown
 * in place, or being pushed up, and it fills the header's content. The header is measured and laid
 * out alongside the list but is never added as a child. Instead, dispatchDraw draws it by hand
 * after the rows whenever mHeaderViewVisible is set. configureHeaderView runs after each layout
 * and is also meant to be called on scroll.
 */
package com.telvizo.client.ym.view.pinned.listviewfilter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * <br/>
 * Function:顶部固定当前分组标题的 ListView。标题 View 由 setPinnedHeaderView 给出，
 * 其内容和状态由实现 IPinnedHeader 的适配器决定；适配器在 onScroll 里调用 configureHeaderView。
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * This is null when the adapter does not implement IPinnedHeader. In that case
	 * configureHeaderView returns at once and no header is drawn.
	 */
	private IPinnedHeader mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// 标题盖在列表顶部，去掉渐隐边缘以免标题下出现阴影
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header gets the list's full measured width and its own natural height.
			mHeaderView.measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// The header state is recomputed after each layout, so it follows the first visible
			// row even without scroll events.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * 按第一个可见行的状态显示、隐藏或上推固定标题。
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case IPinnedHeader.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case IPinnedHeader.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position);
			// The header is only laid out again if an earlier push-up moved it.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
			// 下一组的标题行顶上来时，固定标题随第一个可见行的底边上移
			View firstView = getChildAt(0);
			int y = 0;
			// The header follows the first row's bottom edge. For example, with a header height of
			// 40 and a first row bottom at 25, y is -15 and the header spans -15 to 25, so the
			// next section's title pushes it up. Once that bottom reaches 40 or more, y stays at
			// 0.
			if (firstView != null && firstView.getBottom() < mHeaderViewHeight) {
				y = firstView.getBottom() - mHeaderViewHeight;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		default:
			break;
		}
		// invalidate triggers dispatchDraw again, so the header's new position or visibility shows
		// at once.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawing after super puts the header on top of the rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}

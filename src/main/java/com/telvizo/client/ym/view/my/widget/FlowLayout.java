/*
 * A ViewGroup that places visible children left to right and wraps to a new row when the next
 * child will not fit. It supports horizontal and vertical spacing and an optional maximum number
 * of rows. onMeasure and onLayout use the same wrapping rule, so the measured height matches the
 * rows that are actually laid out. Children past the row limit are not counted in the height, and
 * they are laid out with zero size.
 */
package com.telvizo.client.ym.view.my.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 从左到右排列，放不下时换行。可设行间距、列间距和最多显示的行数，
 * 超出行数的子 View 不显示。
 */
public class FlowLayout extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;
	/**
	 * MAX_VALUE means there is no row limit.
	 */
	private int mLineCount = Integer.MAX_VALUE;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHorizontalSpacing(int spacing) {
		mHorizontalSpacing = spacing;
		requestLayout();
	}

	public void setVerticalSpacing(int spacing) {
		mVerticalSpacing = spacing;
		requestLayout();
	}

	/**
	 * 最多显示的行数。
	 */
	public void setLineCount(int lineCount) {
		mLineCount = lineCount;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// When the width is unspecified, nothing ever wraps, so every child goes on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lines = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// A new row starts for the first child, or when the child does not fit after the
			// spacing. Example: with maxWidth 100, spacing 10 and widths 40, 40, 40, the first row
			// reaches 40 + 10 + 40 = 90, and the third child would need 140, so it wraps. The
			// check lineWidth > 0 lets a child wider than maxWidth take a row of its own instead
			// of wrapping forever.
			if (lines == 0 || (lineWidth > 0 && lineWidth + mHorizontalSpacing + childWidth > maxWidth)) {
				// Once mLineCount rows are counted, measuring stops, so later children do not add
				// height. With a limit of 0, the height is just the padding.
				if (lines == mLineCount) {
					break;
				}
				if (lines > 0) {
					usedHeight += lineHeight + mVerticalSpacing;
				}
				lines++;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += mHorizontalSpacing + childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The last row's height is added after the loop. With no visible children, lineHeight
		// stays 0.
		usedHeight += lineHeight;

		// EXACTLY uses the given width. Otherwise the widest row plus padding is used, capped at
		// the spec size for AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int height = usedHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lines = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// Here left already includes the trailing spacing of the previous child, so this test
			// matches the measure test and the rows break in the same places.
			if (lines == 0 || (left > getPaddingLeft() && left + childWidth > maxRight)) {
				if (lines > 0) {
					top += lineHeight + mVerticalSpacing;
				}
				lines++;
				left = getPaddingLeft();
				lineHeight = 0;
			}
			// Rows keep being counted past the limit so that every following child also falls into
			// this branch.
			if (lines > mLineCount) {
				// 超出最多行数：不占位置，不显示
				child.layout(0, 0, 0, 0);
				continue;
			}
			child.layout(left, top, left + childWidth, top + childHeight);
			left += childWidth + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}

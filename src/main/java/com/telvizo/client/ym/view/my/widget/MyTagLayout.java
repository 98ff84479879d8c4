/*
 * A FlowLayout for tags with 5dp horizontal and vertical spacing and no padding. It uses a
 * LayoutTransition so that adding and removing children is animated. It holds a public tag list,
 * an optional add button and its text. It also has helpers to find a tag's index and to wrap one
 * tag in a list.
 */
package com.telvizo.client.ym.view.my.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.TagInfo;
import com.telvizo.client.util.ViewUtil;
import com.telvizo.client.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTagLayout extends FlowLayout {

	private int layoutPadding;
	private Context mContext;
	@SuppressWarnings("rawtypes")
	public List mList;
	public TextView mAddBtn;
	public String mAddContent;

	public MyTagLayout(Context context) {
		super(context);
		init();
	}

	public MyTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyTagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		LayoutTransition mTransition = new LayoutTransition();
		setLayoutTransition(mTransition);
		mContext = getContext();
		layoutPadding = (int) ViewUtils.dip2px(mContext, 5);
		setPadding(0, 0, 0, 0);
		setHorizontalSpacing(layoutPadding);
		setVerticalSpacing(layoutPadding);
	}

	public void setAddContent(String addContent) {
		mAddContent = addContent;
	}

	/**
	 * The button text is read from mAddContent here, so setAddContent has to come before this call
	 * to take effect.
	 */
	private void initAddBtn() {
		mAddBtn = new TextView(mContext);
		mAddBtn.setClickable(true);
		mAddBtn.setBackground(getResources().getDrawable(R.drawable.shape_add_academic_lable));
		mAddBtn.setText(mAddContent);
		int paddingAdd = (int)ViewUtil.dip2px(mContext, 7);
		mAddBtn.setPadding(paddingAdd, paddingAdd, paddingAdd, paddingAdd);
		mAddBtn.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
	}

	public void setAddClick(boolean click){
		// mAddBtn is only created by initAddBtn, so that must have run before this call.
		mAddBtn.setClickable(click);
	}

	/**
	 * Linear search that compares tag strings with equals. The first match wins, so duplicates
	 * report the earliest index, and -1 means no match. The parameter hides the mList field, so
	 * only the list passed in is searched.
	 */
	public int getTagPosition(TagInfo tag, List<TagInfo> mList) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getTag().equals(tag.getTag())) {
				return i;
			}
		}
		return -1;
	}

	public List<TagInfo> getInfoList(TagInfo tag) {
		List<TagInfo> infoList = new ArrayList<TagInfo>();
		infoList.add(tag);
		return infoList;
	}

	public void clear() {
		// Empties the list and removes every child view, which the layout transition may animate.
		mList.clear();
		removeAllViews();
	}

	public void setTagChangedListener(OnTagChangedListener onTagChangedListener) {
	}

	public interface OnTagChangedListener {
		void onTagChanged(int type, List<TagInfo> info, View v);
	}
}

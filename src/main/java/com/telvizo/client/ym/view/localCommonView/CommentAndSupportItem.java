/*
 * Block under a post showing a support line above a list of comments. initView inflates the
 * layout, builds a CommentAdapter over mList and immediately calls bindData. bindData attaches the
 * adapter and sets a fixed support text.
 */
package com.telvizo.client.ym.view.localCommonView;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.CommentContent;
import com.telvizo.client.libs.MListView;
import com.telvizo.client.ym.view.common.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentAndSupportItem extends LinearLayout {
	private LayoutInflater inflater;
	private LinearLayout ll_support;
	private ImageView iv_support;//点赞小图标
	private TextView tv_support_content;//点赞文字显示区域
	private MListView lv_comments;
	/**
	 * Starts empty; the list constructor replaces it before initView, so the adapter is created
	 * over the caller's list.
	 */
	private List<CommentContent.Comments> mList = new ArrayList<CommentContent.Comments>();
	private CommentAdapter mCommentAdapter;

	public CommentAndSupportItem(Context context) {
		super(context);
		initView(context);
	}

	public CommentAndSupportItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommentAndSupportItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public CommentAndSupportItem(Context context,	List<CommentContent.Comments> list) {
		super(context);
		// Field initializers run after super(context) returns, so this assignment overrides the
		// empty default. It must come before initView, which hands mList to the adapter.
		this.mList = list;
		initView(context);
	}

	private void initView(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ym_comment_and_support_item, this, true);
		ll_support = (LinearLayout) findViewById(R.id.ll_support);
		iv_support = (ImageView) findViewById(R.id.iv_support);
		tv_support_content = (TextView) findViewById(R.id.tv_support_content);
		lv_comments = (MListView) findViewById(R.id.lv_comments);
		mCommentAdapter = new CommentAdapter(context , mList);
		bindData();
	}

	private void bindData() {
		lv_comments.setAdapter(mCommentAdapter);
		SpannableString span = new SpannableString("王小明，赵四，刘备，诸葛亮等6人已赞");
		// Characters from index 13 to the end of the fixed text are colored gray, and the first 13
		// keep the default color.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), 13, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_support_content.setText(span);
	}

}

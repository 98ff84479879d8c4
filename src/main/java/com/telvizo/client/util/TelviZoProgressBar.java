/*
 * Builds a styled indeterminate ProgressBar with a background drawable, an animated spinner
 * drawable, 10dp padding on every side and 62dp square FrameLayout parameters with centered
 * gravity. Sizes are converted from dp with DisplayUtil.dip2px.
 */
package com.telvizo.client.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.beltetor.client.ym.R;

/***
 * 获取ProgressBar实例
 * 
 * 
 */
public class TelviZoProgressBar {
	/**
	 * Holds only the bar made by the latest getProgress call.
	 */
	private ProgressBar pb;
	// 上下文空间
	private Context context;

	/**
	 * 获得上下文空间
	 * 
	 * @param c
	 */
	public TelviZoProgressBar(Context c) {
		this.context = c;
	}

	/**
	 * 获得ProgressBar
	 */
	public ProgressBar getProgress() {
		// Each call creates a new bar and replaces pb, so showProgress and hideProgress affect
		// only the most recent one.
		pb = new ProgressBar(context);
		// 获取背景图，相当于android：background
		pb.setBackgroundResource(R.drawable.bg_progress_bar);
		// 用来设置Android的IndeterminateDrawable对象。当指定ProgressBar的indeterminate属性为true时，或者部分progress类型时使用该属性。
		pb.setIndeterminateDrawable(context.getResources().getDrawable(
				R.anim.ju_hua_progress_bar_anim));
		// 设置圆形内间边距
		pb.setPadding(
				DisplayUtil.dip2px(10, context),
				DisplayUtil.dip2px(10, context),
				DisplayUtil.dip2px(10, context),
				DisplayUtil.dip2px(10, context));
		// 最终为ProgressBar设置布局参数
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				DisplayUtil.dip2px(62, context),
				DisplayUtil.dip2px(62, context));
		// Gravity.CENTER这个表示处于中央的position
		lp.gravity = Gravity.CENTER;
		pb.setLayoutParams(lp);
		return pb;
	}
	
	
	/**
	 * 显示进度条
	 */
	public void showProgress(){
		// Does nothing until getProgress has been called.
		if(pb!=null){
			pb.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏进度
	 */
	public void hideProgress(){
		if(pb!=null){
			pb.setVisibility(View.INVISIBLE);
		}
	}
	
}

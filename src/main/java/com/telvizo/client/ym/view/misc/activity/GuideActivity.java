/*
 * Shows a two-page swipeable introduction, built from two inflated guide layouts placed in a
 * BaseViewPager, and keeps itself registered with the shared ActivityHolder while it exists.
 * Callers start it through showActivity, which uses startActivityForResult so the launching screen
 * regains control in onActivityResult once the guide closes.
 */
package com.telvizo.client.ym.view.misc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.app.BaseViewPager;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.misc.adapter.GuideAdapter;

import java.util.Arrays;

/**
 * Guide Activity => 如果是第一次启动当前App，
 * 则进入到此Activity中来显示一个引导界面
 * 
 */
public class GuideActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// The activity is added before super.onCreate and removed in onDestroy, so the holder
		// lists it for its whole lifetime.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);

		BaseViewPager viewPager = new BaseViewPager(this);
		viewPager.setAdapter(new GuideAdapter(Arrays.asList(
				View.inflate(this, R.layout.ym_widget_guide_2, null),
				View.inflate(this, R.layout.ym_widget_guide_4, null))));
		setContentView(viewPager);
	}

	/**
	 * to start up guide activity with result
	 * 
	 * @param context
	 * @param requestCode
	 */
	public static void showActivity(Activity context, int requestCode)
	{

		// The caller must be an Activity, because only an Activity can receive the result for
		// requestCode.
		context.startActivityForResult(new Intent(context, GuideActivity.class), requestCode);
	}

	@Override
	protected void onDestroy()
	{

		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}

}

/*
 * Shows a swipeable full-screen pager over the image strings passed in the IMAGE_LIST extra,
 * opening at the SHOW_INDEX page; the back button finishes it.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImagePagerAdapter;
import com.telvizo.client.util.ImageViewPager;
import com.telvizo.client.ym.ActivityHolder;

import java.util.List;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra keys the caller must use; IMAGE_LIST has to be put as a string ArrayList.
	 */
	public static final String IMAGE_LIST = "imageList";
	public static final String SHOW_INDEX = "showIndex";
	private ViewPager mViewPager;
	private List<String> imgList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_image_view);
		// The layout's view_pager is cast to ImageViewPager, so the layout must declare that
		// class.
		mViewPager = (ImageViewPager) findViewById(R.id.view_pager);
		imgList = getIntent().getStringArrayListExtra(IMAGE_LIST);
		int showIndex = getIntent().getIntExtra(SHOW_INDEX, 0);
		// A missing list forces index 0, and so does an index past the end: showIndex 5 with three
		// images opens the first image.
		if (imgList == null) {
			showIndex = 0;
		} else if (showIndex >= imgList.size()) {
			showIndex = 0;
		}
		mViewPager.setAdapter(new ImagePagerAdapter(imgList));
		mViewPager.setCurrentItem(showIndex);
	}
	
	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof ImageViewPager);
	}

	@Override
	public void onClick(View v) {
		if(!ClickHelperUtils.isFastClick()){
		switch (v.getId()) {
			case R.id.ib_image_back:	//返回
				this.finish();
				break;
			default:
				break;
		}
		}
	}
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
		
		if (imgList != null) {
			for (int i = 0; i < imgList.size(); i++) {
			}
		}

	}
}

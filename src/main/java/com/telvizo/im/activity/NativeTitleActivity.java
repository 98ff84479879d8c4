/*
 * Places a subclass's layout under a shared title bar. onCreate inflates the frame, nests the
 * layout passed to the constructor inside it, and caches the title bar views. The setters change
 * those cached views, so they work only after onCreate has run. onClick sends the back button to
 * finish() and the right button to an overridable hook.
 */
package com.telvizo.im.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;

/**
 * 带标题栏的界面：标题栏（返回、标题、右侧按钮）在上，构造时传入的布局在下。
 * 返回按钮和右侧按钮的点击交给 onClick(View)。
 */
public class NativeTitleActivity extends BaseActivity implements View.OnClickListener {

	private final int mLayoutResId;

	private View mTitleBar;

	private TextView mTitle;

	private ImageView mRightButton;

	/**
	 * Android creates activities through a no-argument constructor, so each subclass needs one
	 * that passes its layout resource here.
	 */
	public NativeTitleActivity(int layoutResId) {
		super();

		this.mLayoutResId = layoutResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View root = getLayoutInflater().inflate(R.layout.native_activity, null);
		// The content is attached into the frame's container before setContentView, so the lookups
		// below find both the title bar and the subclass's views.
		getLayoutInflater().inflate(mLayoutResId, (ViewGroup) root.findViewById(R.id.native_content), true);
		setContentView(root);

		mTitleBar = findViewById(R.id.native_title_bar);
		mTitle = (TextView) findViewById(R.id.native_title);
		mRightButton = (ImageView) findViewById(R.id.native_right);

		findViewById(R.id.iv_back).setOnClickListener(this);
		mRightButton.setOnClickListener(this);
	}

	public void setActivityTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setActivityTitle(String title) {
		mTitle.setText(title);
	}

	public void setTitleBarVisibility(int visibility) {
		mTitleBar.setVisibility(visibility);
	}

	public void setTitleBarRightButtonVisibility(int visibility) {
		mRightButton.setVisibility(visibility);
	}

	public void setTitleBarRightDrawable(int resId) {
		mRightButton.setImageResource(resId);
	}

	/**
	 * 标题栏右侧按钮的点击
	 */
	public void onNavigationBarSearchButtonClicked(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.native_right:
				onNavigationBarSearchButtonClicked(v);
				break;
			default:
				break;
		}
	}
}

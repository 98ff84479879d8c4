/*
 * Shows the radar add-friend screen from its layout and keeps itself in ActivityHolder for its
 * whole lifetime, from onCreate to onDestroy. Clicks are ignored while ClickHelperUtils reports a
 * fast repeat, and the back icon cancels the result and closes the screen.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltetor.client.ym.R;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.im.activity.BaseActivity;

/**
 * <p>雷达加好友</p>
 */
public class AddFriendByRadarActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_circle_addfriend_by_radar);

	}

	@Override
	public void onClick(View v) {
		if (!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.iv_back:
				this.setResult(RESULT_CANCELED);
				this.finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 显示当前Activity
	 */
	public static void showActivity(Activity activity) {
		// Starts a plain intent with no extras, since onCreate reads none.
		activity.startActivity(new Intent(activity, AddFriendByRadarActivity.class));
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}

}

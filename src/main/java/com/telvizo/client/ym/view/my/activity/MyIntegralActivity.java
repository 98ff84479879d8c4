/*
 * Shows the user's point balance as a row of digit images and opens in-app web pages for point
 * history, the gift store, exchange records and the rules for earning more points. onCreate
 * registers the screen with ActivityHolder, inflates the layout, puts a zero image in the row and
 * then starts getPoint. When the request succeeds, its callback rebuilds the row with one image
 * per decimal digit, choosing each drawable through getBackgroundResource. onDestroy removes the
 * screen from the holder again.
 */
package com.telvizo.client.ym.view.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.manager.impl.MyManager;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.beans.AccountPointInfo;
import com.telvizo.client.service.RequestCallback;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.network.ErrorMsg;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.common.activity.WebViewActivity;

import roboguice.inject.InjectView;

/**
 * 我的积分系列界面.
 */
public class MyIntegralActivity extends BaseMvpActivity {

	private String exchange_url = "https://m.clinic.example/inner/auth/account/history/exchange";// 兑换记录
	private String history_url = "https://m.clinic.example/inner/auth/account/history";// 积分明细
	public static String store_url = "https://m.clinic.example/inner/public/daily/store";// 礼品商城
	private String more_url = "https://m.clinic.example/inner/public/daily/store/pointrule";// 获取积分更多
	private Context context;

	@InjectView(R.id.ll_scores)
	LinearLayout ll_scores;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_my_integral);
		// Kept so the request callback and onClick can build image views and start web pages from
		// this activity.
		context = this;
		//初始化set为0
		ImageView imageView = new ImageView(context);
		// Placeholder so the row shows a zero until the balance arrives; it stays if the request
		// fails.
		imageView.setBackgroundResource(R.drawable.score_0);
		ll_scores.addView(imageView);
		getPoint();
	}

	@Override
	public void onError(int code, int validateCode, String msg) {

	}

	@Override
	public void onClick(View v) {
		// A click acts only when isFastClick returns false; otherwise it is dropped.
		if (!ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ib_integral_back:
				finish();
				break;

			case R.id.rl_ylsc_scores_history:
				// Each page case passes a title from string resources together with the matching
				// address field.
				WebViewActivity.showWebViewActivity(context, getString(R.string.history_url), history_url, true);
				break;
			case R.id.rl_ylsc_scores_exchange:
				WebViewActivity.showWebViewActivity(context, getString(R.string.store_url), store_url, true);
				break;
			case R.id.rl_ylsc_scores_exchanged:
				WebViewActivity.showWebViewActivity(context, getString(R.string.exchange_url), exchange_url, true);
				break;
			case R.id.rl_ylsc_scores_more:
				WebViewActivity.showWebViewActivity(context, getString(R.string.more_url), more_url, true);
				break;

			default:
				break;
			}
		}
	}

	private void getPoint() {
		MyManager myManager = new MyManager();
		myManager.getPoint(context, AccountPointInfo.class, new RequestCallback<AccountPointInfo>() {

			@Override
			public void success(AccountPointInfo result) {
				// The balance is turned into decimal text and drawn one character at a time; for
				// example, 305 gives "305" and the images score_3, score_0 and score_5.
				int points = result.getResult().getBalance();
				String str = String.valueOf(points);
				// Clearing first drops the zero placeholder so it is not left ahead of the real
				// digits.
				ll_scores.removeAllViews();
				for (int i = 0; i < str.length(); i++) {
					ImageView image = new ImageView(context);
					image.setBackgroundResource(getBackgroundResource(str.charAt(i)));
					ll_scores.addView(image);
				}
			}

			@Override
			public void failed(ErrorMsg error) {
				// On failure the error is only logged, and the row keeps whatever it showed
				// before.
				logError("getPoint HTTP失败了！！！" + error.toString());
			}
		});
	}

	private int getBackgroundResource(char digit) {
		// Starting at score_0 means any character that is not a digit, such as a minus sign, falls
		// through to default and is drawn as a zero.
		int resource = R.drawable.score_0;
		switch (digit) {
		case '0':
			resource = R.drawable.score_0;
			break;
		case '1':
			resource = R.drawable.score_1;
			break;
		case '2':
			resource = R.drawable.score_2;
			break;
		case '3':
			resource = R.drawable.score_3;
			break;
		case '4':
			resource = R.drawable.score_4;
			break;
		case '5':
			resource = R.drawable.score_5;
			break;
		case '6':
			resource = R.drawable.score_6;
			break;
		case '7':
			resource = R.drawable.score_7;
			break;
		case '8':
			resource = R.drawable.score_8;
			break;
		case '9':
			resource = R.drawable.score_9;
			break;

		default:
			break;
		}
		return resource;
	}

	@Override
	protected void onDestroy() {
		// Matches the add in onCreate, so the holder does not keep a finished activity.
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}

}

/*
 * Abstract base activity whose subclasses register with ActivityHolder before super.onCreate and
 * leave it before super.onDestroy.
 */
package com.telvizo.client.ym.view.common.activity;

import android.os.Bundle;

import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.ym.ActivityHolder;

public abstract class SelectImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove( this );
		super.onDestroy();
	}

}

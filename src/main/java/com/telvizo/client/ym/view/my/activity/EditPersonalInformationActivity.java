/*
 * Hosts EditPersonalInformationFragment in the root_id container of the layout set by @ContentView
 * and closes when the back button is tapped. The activity joins ActivityHolder on create and
 * leaves it on destroy.
 */
package com.telvizo.client.ym.view.my.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragmentActivity;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.my.fragment.EditPersonalInformationFragment;

import roboguice.inject.ContentView;

@ContentView(R.layout.test_layout_edit_fragment)
public class EditPersonalInformationActivity extends BaseFragmentActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        EditPersonalInformationFragment fragment = new EditPersonalInformationFragment();
        // replace swaps out whatever the container holds, so on recreation a restored fragment
        // gives way to this new instance.
        fragmentManager.beginTransaction().replace(R.id.root_id, fragment).commit();
    }

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before the id switch.
		if (!ClickHelperUtils.isFastClick()) {
			switch(v.getId()){
			case R.id.ib_back:
				finish();
				break;
			}

		}

	}
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
}

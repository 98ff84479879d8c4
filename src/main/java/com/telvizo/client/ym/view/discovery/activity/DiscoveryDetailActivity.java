/*
 * Shows a detail layout whose only action is a back image that closes the screen, ignoring taps
 * that ClickHelperUtils.isFastClick rejects; the activity adds itself to ActivityHolder when
 * created and removes itself when destroyed.
 */
package com.telvizo.client.ym.view.discovery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;

public class DiscoveryDetailActivity extends BaseActivity {
    private ImageView ivback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate and removed in onDestroy, so the holder lists this activity
        // for its whole life.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_discovery_detail);
        ivback = (ImageView)findViewById(R.id.btn_ylelc_back);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that isFastClick flags as too close to the previous one is dropped without
                // closing the screen.
                if (ClickHelperUtils.isFastClick()) {
                    return;
                } else {
                    DiscoveryDetailActivity.this.finish();
                }
            }
        });

    }

    /**
     * Called when the activity is about to be destroyed.
     */
    @Override
    protected void onDestroy() {
        // Undoes the add in onCreate so the holder no longer lists this activity.
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

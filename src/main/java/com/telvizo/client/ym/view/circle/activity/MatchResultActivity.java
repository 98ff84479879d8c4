/*
 * Shows the contact-matching results by placing MatchResultFragment in the result_container frame.
 * The custom back button and the system back key both go through onBackPressed, which sets
 * RESULT_OK before closing.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragmentActivity;
import com.telvizo.client.app.Initialized;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.circle.fragment.MatchResultFragment;

/**
 * 匹配结果页面
*/
public class MatchResultActivity extends BaseFragmentActivity implements Initialized {

    private ImageButton mBackButton;
    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        // The layout is set before initView so the findViewById lookups find the back button and
        // container.
        setContentView(R.layout.activity_match_result);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        mBackButton = (ImageButton) findViewById(R.id.imgbtn_ammf_back);
        mContainer = (FrameLayout) findViewById(R.id.result_container);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Adds a new fragment and commits on each onCreate. The container view must already exist
        // from setContentView.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = new MatchResultFragment();
        transaction.add(R.id.result_container, fragment);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so a caller that
        // started it for a result receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

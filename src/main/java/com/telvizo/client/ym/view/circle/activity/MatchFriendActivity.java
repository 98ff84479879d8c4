/*
 * Hosts the medical-friend matching screens as pages of a ViewPager filled by
 * MatchFragmentAdapter, and changes the activity title as the user swipes between the first two
 * pages. The back icon finishes it with RESULT_CANCELED, and showActivity is the launch helper.
 * The activity adds itself to ActivityHolder on create and removes itself on destroy.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragmentActivity;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.circle.adapter.MatchFragmentAdapter;

import roboguice.inject.InjectView;

/**
 * 描述:
 * 匹配医学朋友
 */
public class MatchFriendActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Injected by RoboGuice after setContentView, so init, which runs afterwards, finds it set.
     */
    @InjectView(R.id.match_viewpager)
    ViewPager match_viewpager;

    private MatchFragmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_circle_find_friends);
        init();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickHelperUtils reports as too fast are ignored.
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_back://返回
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    public static void showActivity(Activity activity){
        Intent intent = new Intent(activity,MatchFriendActivity.class);
        activity.startActivity(intent);
    }

    private void init(){
        // Takes the support fragment manager because the pages are fragments held by this
        // activity.
        mAdapter = new MatchFragmentAdapter(getSupportFragmentManager());
        match_viewpager.setAdapter(mAdapter);
        match_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 gets the matching title and page 1 the discovery title; any other page
                // keeps whatever title was set last.
                if(position == 0){
                   setTitle("匹配医学好友");
                }else if(position == 1){
                    setTitle("发现我的医学好友");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

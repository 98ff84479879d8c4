/*
 * Hosts a two-page pager, with classmates at index 0 and alumni at index 1, whose tab markers and
 * back controls change visibility with the shown page. The launching intent's organization,
 * department and start-year extras are copied into static fields. The bundle_number extra decides
 * whether the screen opens on the alumni page with the return-to-circle button shown. Tab clicks
 * go through onClick and swipes go through the page-change listener, and both update the same
 * views.
 */
package com.telvizo.client.ym.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseMvpFragmentActivity;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SaveActivityList;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.circle.adapter.AlumnusPagerAdapter;
import com.telvizo.client.ym.view.circle.fragment.AlumnusFragment;
import com.telvizo.client.ym.view.circle.fragment.ClassmateFragment;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * <p/>
 * </p>校友同学录Activity</p>
 */
public class AlumnusActivity extends BaseMvpFragmentActivity implements View.OnClickListener {
    @InjectView(R.id.viewpager)
    private ViewPager viewpager;
    @InjectView(R.id.tag_classmate)
    private TextView tag_classmate;
    @InjectView(R.id.tag_alumnus)
    private TextView tag_alumnus;
    private TextView tv_go_back_circle;
    @InjectView(R.id.iv_back)
    private View iv_back;

    @InjectView(R.id.tv_classmate_back)
    private TextView tv_classmate_back;


    private List<Fragment> fragments;
    /**
     * These are static, so the values from the latest launch remain after this activity is gone
     * and are replaced by the next launch.
     */
    public static String organization;
    public static String first_department;
    public static String second_department;
    public static String start_year;


    public static int number; //从哪个页面跳过来的 识别码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, which uses viewpager and finds
        // tv_go_back_circle. initListener runs before initData so the listener is already
        // registered when initData may jump to page 1.
        setContentView(R.layout.ym_activity_circle_alumnus);
        SaveActivityList.getInstance().add(this);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_back:
                    this.finish();
                    break;
                case R.id.tv_go_back_circle:
                    // Clears the SaveActivityList registry this activity joined in onCreate; this
                    // screen itself is not finished here.
                    SaveActivityList.getInstance().clear();
                    break;
                case R.id.action_expand_relation:
                    ExpandCircleActivity.showActivity(this);
                    break;
                case R.id.rl_alumnus_classmate:
                    // The page indices here and in onPageSelected must match the order in which
                    // initView adds the fragments.
                    viewpager.setCurrentItem(0);
                    tag_classmate.setVisibility(View.VISIBLE);
                    tag_alumnus.setVisibility(View.GONE);
                    tv_classmate_back.setVisibility(View.VISIBLE);
                    iv_back.setVisibility(View.GONE);
                    // This runs after setCurrentItem, so it overrides what onPageSelected just
                    // set; here the return button shows only for code 2222.
                    tv_go_back_circle.setVisibility(number == 2222 ? View.VISIBLE : View.GONE);
                    break;
                case R.id.rl_alumnus_schoolmate:
                    viewpager.setCurrentItem(1);
                    tag_classmate.setVisibility(View.GONE);
                    tag_alumnus.setVisibility(View.VISIBLE);
                    tv_classmate_back.setVisibility(View.GONE);
                    iv_back.setVisibility(View.VISIBLE);
                    // Unlike a swipe, which can leave the button as it was, a tap sets it
                    // explicitly: shown for the three codes and hidden for any other.
                    tv_go_back_circle.setVisibility(number == 1111 || number == 2222 || number == 4444 ? View.VISIBLE : View.GONE);
                    break;
                case R.id.tv_classmate_back:
                    // Visible only on page 0, where it takes the place of iv_back; both close the
                    // screen.
                    this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(int i, int i1, String s) {

    }

    /**
     * 显示当前Activity
     */
    public static void showActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AlumnusActivity.class));
    }

    private void initView() {
        tv_go_back_circle = (TextView) findViewById(R.id.tv_go_back_circle);
        fragments = new ArrayList<Fragment>();

        // Index 0 is ClassmateFragment and index 1 is AlumnusFragment, and every page switch in
        // this class relies on this order.
        fragments.add(new ClassmateFragment());
        fragments.add(new AlumnusFragment());
        AlumnusPagerAdapter adapter = new AlumnusPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
    }

    private void initListener() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        tag_classmate.setVisibility(View.VISIBLE);
                        tag_alumnus.setVisibility(View.GONE);
                        tv_classmate_back.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.GONE);
                        // Page 0 always hides the return button, whatever number holds.
                        tv_go_back_circle.setVisibility(View.GONE);
                        break;
                    case 1:
                        tag_classmate.setVisibility(View.GONE);
                        tag_alumnus.setVisibility(View.VISIBLE);
                        tv_classmate_back.setVisibility(View.GONE);
                        iv_back.setVisibility(View.VISIBLE);
                        // These checks only ever show the button and never hide it, so for any
                        // other code its previous visibility stands.
                        if (number == 4444) {
                            tv_go_back_circle.setVisibility(View.VISIBLE);
                        }
                        if (number == 1111) {
                            tv_go_back_circle.setVisibility(View.VISIBLE);
                        }
                        if (number == 2222) {
                            tv_go_back_circle.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 接收传入的数据
     */
    private void initData() {
        Intent extraData = getIntent();
        if (extraData != null) {
            // getStringExtra yields null for an absent key, so a missing extra clears the static
            // field instead of keeping an earlier launch's value.
            organization = extraData.getStringExtra("bundle_org_name");
            first_department = extraData.getStringExtra("bundle_first_depm_name");
            second_department = extraData.getStringExtra("bundle_second_depm_name");
            start_year = extraData.getStringExtra("bundle_start_year");
            // A missing extra yields -1, which matches none of the codes below, so the screen
            // stays on page 0.
            number = extraData.getIntExtra("bundle_number", -1);

            switch (number) {
                case 1111:
                case 2222:
                case 4444:
                    // 从其它圈跳过来
                    viewpager.setCurrentItem(1);
                    tv_go_back_circle.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }
    }
}

/*
 * Shows a screen titled with a channel's name and two swipeable tabs, a RecommendedFragment and a
 * SquareFragment, served by CareerDevelopmentPagerAdapter with TITLES as the tab labels. The
 * Channel arrives as the "CHANNEL" intent extra, is read once in onCreate and is then handed out
 * through getChannel. The tab indicator is bound to the pager, and selecting either tab hides the
 * search button. The activity registers with ActivityHolder when created and unregisters when
 * destroyed, and the back button finishes it unless the click follows the previous one too
 * quickly.
 */
package com.telvizo.client.ym.view.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseMvpFragmentActivity;
import com.telvizo.client.beans.home.Channel;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.home.adapter.CareerDevelopmentPagerAdapter;
import com.telvizo.client.ym.view.home.fragment.RecommendedFragment;
import com.telvizo.client.ym.view.home.fragment.SquareFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class CareerDevelopmentActivity extends BaseMvpFragmentActivity {

    @InjectView(R.id.career_development_viewpager)
    private ViewPager pager;
    // 标签页指示器
    @InjectView(R.id.indicator)
    TabPageIndicator tabPageIndicator;

    @InjectView(R.id.title_name)
    TextView title_name;

    @InjectView(R.id.search_btn)
    ImageView search_btn;
   
    /**
     * Labels are matched to pages by index, so this order must follow the order in which onCreate
     * adds the fragments: index 0 is the recommended page and index 1 is the square page.
     */
    private final String[] TITLES = {"推荐","广场"};

    private List<Fragment> fragments;
    
    private int mCareerDevelopmentType;

    private Channel channel;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the removal in onDestroy, so the activity stays in the holder from creation
        // until destruction.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_home_career_development);
        // The caller must put a Channel under "CHANNEL". If it is missing, the extra is null and
        // the next line throws a NullPointerException.
        channel = (Channel) getIntent().getSerializableExtra("CHANNEL");
        title_name.setText(channel.getName());
        
        fragments = new ArrayList<Fragment>();
        fragments.add(new RecommendedFragment());
        fragments.add(new SquareFragment());
        CareerDevelopmentPagerAdapter adapter = new CareerDevelopmentPagerAdapter(getSupportFragmentManager(), fragments, TITLES);
        pager.setAdapter(adapter);

        tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator builds its tabs from the pager's adapter, so the adapter has to be set
        // first.
        tabPageIndicator.setViewPager(pager);
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both tabs hide the search button, so it stays hidden after any tab change. Other
                // positions leave it as it is.
                switch (position) {
                // 选中推荐
                case 0:
                    search_btn.setVisibility(View.GONE);
                    break;
                // 选中广场
                case 1:
                    search_btn.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void onError(int requestCode, int resultCode, String data) {
    }

    /**
     * 单击事件执行
     */
    @Override
    public void onClick(View v) {
        // 按钮快速点击返回
        if (ClickHelperUtils.isFastClick())
            return;
        // Only the back button is handled here. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Null until onCreate has run.
     */
    public Channel getChannel() {
        return channel;
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}

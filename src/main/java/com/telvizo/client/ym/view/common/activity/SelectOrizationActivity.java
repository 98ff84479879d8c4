/*
 * Lets the user pick an organization from one or three paged lists held in a ViewPager, and
 * returns ORG_TYPE, ORGANIZATION_ID and ORGANIZATION_NAME to the caller. onCreate reads IDENTITY
 * and REGION, builds a PageHelper per list and requests the first page through the presenter.
 * Identities 2, 3 and 6 get one hospital list, 7 and 10 get hospital, school and other tabs, and 8
 * gets one school list. The presenter answers through onBinding and onError with a tab number that
 * picks which helper to fill. mOrgType follows the page on screen and is used both for paging
 * requests and for the returned type; a search screen's OK result is passed back unchanged.
 */
package com.telvizo.client.ym.view.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.common.model.OrizationListModel;
import com.telvizo.client.api.common.presenter.OrizationListPresenter;
import com.telvizo.client.api.common.view.OrizationListView;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.app.BaseViewPager;
import com.telvizo.client.beans.dto.OrganizationDto;
import com.telvizo.client.libs.PageView;
import com.telvizo.client.mvp.Paging;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.PageHelper;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.common.adapter.OrizationListAdapter;
import com.telvizo.client.ym.view.common.adapter.OrizationPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class SelectOrizationActivity extends BaseMvpActivity implements OrizationListView {
    @InjectView(R.id.vp_acos_pager)
    private BaseViewPager vp_acos_pager;
    /**
     * Request code for the search screen; onClick passes the same number, 1235, as a literal.
     */
    public static final int REQUEST_QUERY_ORIZATION = 1235;
    /**
     * 学院或行政院校
     */
    public static final int ORG_TYPE_SCHOOL = 10;
    /**
     * 医院
     */
    public static final int ORG_TYPE_HOSPITAL = 20;
    /**
     * 其他
     */
    public static final int ORG_TYPE_OTHER = 30;
    /**
     * 全部
     */
    public static final int ORG_TYPE_ALL = 200;
    /**
     * One helper per page, in tab order; for identities 2, 3, 6 and 8 it has a single entry, and
     * for 7 and 10 it has three.
     */
    private List<PageHelper> mHelpers;
    private OrizationListPresenter mOrizationPresenter;
    @Inject
    private OrizationListModel mModel1;
    @Inject
    private OrizationListModel mModel2;
    @Inject
    private OrizationListModel mModel3;
    private int mIdentity;
    private String mRegion;
    /**
     * Tab of the first load: 0 for the hospital list, or 1 for identity 8's school list, which
     * onBinding still stores in helper 0.
     */
    private int tab;
    @InjectView(R.id.other_org_tabs)
    private LinearLayout other_org_tabs;
    @InjectView(R.id.tab_hospital)
    TextView tab_hospital;
    @InjectView(R.id.tab_school)
    TextView tab_school;
    @InjectView(R.id.tab_other)
    TextView tab_other;
    @InjectView(R.id.level_two_title)
    TextView level_two_title;
    /**
     * Tab labels in page order; they are filled only for identities 7 and 10, so for any other
     * identity setVisible loops over nothing.
     */
    private List<TextView> textVies = new ArrayList<>();
    /**
     * Starts as the type of the first list and is rewritten in onPageSelected; onPullUp and
     * onOrganizationSelected both read it.
     */
    private int mOrgType;// 用户在切换时保存改值


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with ActivityHolder before super.onCreate; onDestroy removes the entry.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_common_orization_select);
        Intent intent = getIntent();
        mIdentity = intent.getIntExtra("IDENTITY", -1);
        mRegion = intent.getStringExtra("REGION");
        // Every identity uses this helper, with list id list1 and tab 0, and
        // onOrganizationSelected maps list1 to helper 0.
        PageHelper helper1 = createPageHelper(this, R.id.list1, 0);
        mOrizationPresenter = new OrizationListPresenter(this, mModel1, mModel2, mModel3);
        switch (mIdentity) {
            case 2:
            case 3:
            case 6:
                mHelpers = Arrays.asList(helper1);
                level_two_title.setText(getString(R.string.title_select_hospital));
                tab = 0;
                mOrgType = ORG_TYPE_HOSPITAL;
                mOrizationPresenter.loadOrizationsDoctor(tab, mRegion);
                break;
            case 7:
            case 10:
                // The hospital tab starts selected and loaded; the school and other lists wait
                // until their page is first shown.
                tab_hospital.setSelected(true);
                textVies.add(tab_hospital);
                textVies.add(tab_school);
                textVies.add(tab_other);
                PageHelper helper2 = createPageHelper(this, R.id.list2, 1);
                PageHelper helper3 = createPageHelper(this, R.id.list3, 2);
                mHelpers = Arrays.asList(helper1, helper2, helper3);
                other_org_tabs.setVisibility(View.VISIBLE);
                tab = 0;
                mOrgType = ORG_TYPE_HOSPITAL;
                mOrizationPresenter.loadOrizationsDoctor(tab, mRegion);
                break;
            case 8:
                mHelpers = Arrays.asList(helper1);
                level_two_title.setText(getString(R.string.title_select_school));
                tab = 1;
                mOrgType = ORG_TYPE_SCHOOL;
                // Loads with tab 1, and since this identity has only one helper, onBinding sends
                // the tab 1 answer to helper 0.
                mOrizationPresenter.loadOrizationsStudent(tab, mRegion);
                break;
        }
        vp_acos_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Page 0 is already requested in onCreate, and load2 and load3 start false, so pages 1
            // and 2 each load only on their first selection: swiping to page 2 twice requests the
            // other list once.
            boolean load1 = true;
            boolean load2, load3;

            @Override
            public void onPageSelected(int position) {// 切换页面
                setVisible(position);
                switch (position) {
                    case 0:
                        // Page 0 needs no load here, only its org type.
                        mOrgType = ORG_TYPE_HOSPITAL;
                        break;
                    case 1:
                        mOrgType = ORG_TYPE_SCHOOL;
                        if (!load2) {
                            mOrizationPresenter.loadOrizationsStudent(position, mRegion);
                            load2 = true;
                        }
                        break;
                    case 2:
                        mOrgType = ORG_TYPE_OTHER;
                        if (!load3) {
                            mOrizationPresenter.loadOrizationsOther(position, mRegion);
                            load3 = true;
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager adapter is set last, from the helpers chosen in the switch above.
        vp_acos_pager.setAdapter(new OrizationPagerAdapter(mHelpers));
    }


    /**
     * Each helper wraps a newly inflated PageView whose ListView gets the given id;
     * onOrganizationSelected tells the lists apart by that id, and mTab fixes the tab a pull-up
     * pages.
     */
    private PageHelper createPageHelper(Context context, int id, final int tab) {
        PageView pageView = createPageView(context);
        ListView listView = pageView.getRefreshableView();
        listView.setId(id); 
        return new PageHelper<OrganizationDto>(context, pageView) {
            private final int mTab = tab;

            @Override
            protected BaseAdapter createAdapter(Context context, PageHelper helper) {
                return new OrizationListAdapter(context, helper);
            }

            @Override
            protected void onPullDown(PageView pageView) {

            }

            @Override
            protected void onPullUp(PageView pageView) {
                // Requests the next page for this list's tab, passing the org type of the page on
                // screen.
                mOrizationPresenter.loadOrizations(mTab, Paging.Next, mOrgType);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickHelperUtils.isFastClick())
                    return;
                // Subtracts one from the adapter position before the lookup, so position 1 reads
                // item 0 of the helper.
                onOrganizationSelected(parent, view, position - 1, id);
            }
        }.mode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private PageView createPageView(Context context) {
        return (PageView) View.inflate(context, R.layout.ym_view_page, null);
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
        // Cancels any pending load and clears the presenter reference once the activity is torn
        // down.
        mOrizationPresenter.cancelRequest(true);
        mOrizationPresenter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, and only for the search request 1235, whose data is
        // returned as it is.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_QUERY_ORIZATION:
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    protected void onOrganizationSelected(AdapterView<?> parent, View view, final int position, long id) {
        OrganizationDto organizationDto = null;
        // Maps the tapped list's id to its helper: list1 to index 0, list2 to 1 and list3 to 2.
        switch (parent.getId()) {
            case R.id.list1:
                organizationDto = (OrganizationDto) mHelpers.get(0).get(position);
                break;
            case R.id.list2:
                organizationDto = (OrganizationDto) mHelpers.get(1).get(position);
                break;
            case R.id.list3:
                organizationDto = (OrganizationDto) mHelpers.get(2).get(position);
                break;
        }
        String orizationid = organizationDto.id;
        String orizationname = organizationDto.name;
        Intent intent = new Intent();
        // The type comes from mOrgType, that is, from the page on screen when the row was tapped.
        intent.putExtra("ORG_TYPE", mOrgType);
        intent.putExtra("ORGANIZATION_ID", orizationid);
        intent.putExtra("ORGANIZATION_NAME", orizationname);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (ClickHelperUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.search://搜索
                // Opens search with 1235, the value of REQUEST_QUERY_ORIZATION, so its result
                // reaches onActivityResult and is forwarded.
                SearchOrizationActivity.showActivity(SelectOrizationActivity.this, mIdentity, mRegion, 1235);
                break;
            case R.id.iv_back://返回
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tab_hospital:
                // A tab tap moves the pager and marks its label at once; when the page changes,
                // onPageSelected also updates mOrgType and starts any first load.
                vp_acos_pager.setCurrentItem(0);
                setVisible(0);
                break;
            case R.id.tab_school:
                vp_acos_pager.setCurrentItem(1);
                setVisible(1);
                break;
            case R.id.tab_other:
                vp_acos_pager.setCurrentItem(2);
                setVisible(2);
                break;
        }
    }

    @Override
    public String getKeyword() {
        return null;
    }

    @Override
    public void onBinding(int tab, List<OrganizationDto> result, boolean more, boolean isClear) {
        // Tabs 0 and 2 fill the helper at the same index. Tab 1 fills helper 1 for a non-8
        // identity; otherwise it fills helper 0.
        switch (tab) {
            case 0:
            case 2:
                mHelpers.get(tab).complete(true).more(more).addAll(result, isClear);
                break;
            case 1:
                if (mIdentity != 8) {
                    mHelpers.get(1).complete(true).more(more).addAll(result, isClear);
                } else {
                    // Identity 8 has only one helper, and that helper holds its school list.
                    mHelpers.get(0).complete(true).more(more).addAll(result, isClear);
                }
                break;
        }

    }

    @Override
    public void onError(int requestTab, int errorCode, String message) {
        // Tabs 0 and 2 complete the helper at the same index. Tab 1 picks helper 1 for
        // identities other than 2, 3, 6 and 8.
        switch (requestTab) {
            case 0:
            case 2:
                mHelpers.get(requestTab).complete(false);
                break;
            case 1:
                // Identities 2, 3, 6 and 8 each have a single helper, so they fall back to index
                // 0.
                if (mIdentity != 8 && (mIdentity != 2 && mIdentity != 6 && mIdentity != 3)) {
                    mHelpers.get(1).complete(false);
                } else {
                    mHelpers.get(0).complete(false);
                }
                break;
        }
        showToast(message);
    }

    /**
     * Marks only the label at the given position as selected, e.g. position 2 selects tab_other
     * and clears the hospital and school labels.
     */
    public void setVisible(int position) {
        for (int i = 0; i < textVies.size(); i++) {
            if (i == position) {
                textVies.get(i).setSelected(true);
            } else {
                textVies.get(i).setSelected(false);
            }
        }
    }
}

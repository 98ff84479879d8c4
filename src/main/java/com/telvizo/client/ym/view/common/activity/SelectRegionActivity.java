/*
 * Shows a paged list of regions for one organization type and turns a tapped region into the next
 * step of a selection flow. onCreate maps the IDENTITY extra to mOrgType and starts the first
 * load, and the presenter answers through onBinding or onError, which feed the PageHelper that
 * holds the list data. Pulling up at the end of the list asks for the next page with the same org
 * type. A tap stores the region's name and count, and the count decides which screen is started
 * for a result; an OK result from it is passed straight back to this screen's caller.
 */
package com.telvizo.client.ym.view.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.common.model.RegionListModel;
import com.telvizo.client.api.common.presenter.RegionListPresenter;
import com.telvizo.client.api.common.view.RegionListView;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.beans.dto.RegionDto;
import com.telvizo.client.libs.PageView;
import com.telvizo.client.mvp.Paging;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.PageHelper;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.common.adapter.RegionListAdapter;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Lists regions for the org type chosen by the incoming identity. Picking a region opens either
 * the organization list or the add-organization screen, and an OK result from either is handed
 * back to this screen's caller with the region added as REGION.
 */
public class SelectRegionActivity extends BaseMvpActivity implements RegionListView {


    /**
     * Request code for the organization list; onActivityResult does not check request codes, so
     * this and TO_ADD_ORGANIZATION are handled the same way.
     */
    public static final int REQUEST_CODE_ORIZATION = 1234;
    public static final int TO_ADD_ORGANIZATION = 1334;

    @InjectView(R.id.lv_acos_regions)
    private PageView      lv_acos_regions;       //所在地

    /**
     * Built in onCreate after setContentView, so the injected list view exists by the time it is
     * wrapped.
     */
    private PageHelper<RegionDto> mPageHelper;
    /**
     * Name of the last tapped region, kept so onActivityResult can add it to the result as REGION.
     */
    private String             mRegion;
    private int                mCount;
    private int                mIdentity;
    @Inject
    private RegionListModel    mModel;
    /**
     * Stays 0 if IDENTITY matches none of the switch cases, and that 0 is then sent with every
     * load.
     */
    private int                mOrgType;
    private RegionListPresenter mRegionPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_common_region_select);
        mPageHelper = new PageHelper<RegionDto>(this, lv_acos_regions) {
            @Override
            protected BaseAdapter createAdapter(Context context, PageHelper helper) {
                return new RegionListAdapter(context, helper);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickHelperUtils.isFastClick()) {
                    // The tapped position is lowered by one before it indexes the helper's data,
                    // so position 1 reads item 0.
                    SelectRegionActivity.this.onRegionSelected(position - 1);
                }
            }

            @Override
            protected void onPullDown(PageView pv) {

            }

            @Override
            protected void onPullUp(PageView pv) {
                SelectRegionActivity.this.onLoad(Paging.Next);
            }
        }.mode(PullToRefreshBase.Mode.PULL_FROM_END);
        Intent intents = getIntent();
        mIdentity = intents.getIntExtra("IDENTITY", -1);
        // Identity to org type: doctor, nurse and doctor-other give 20, manager and student-other
        // give 200, student gives 10. For example, IDENTITY_NURSE (3) gives 20.
        switch (mIdentity) {
            case SelectTitleActivity.IDENTITY_DOCTOR:
            case SelectTitleActivity.IDENTITY_NURSE:
            case SelectTitleActivity.IDENTITY_DOCTOR_OTHER:
                mOrgType = 20;
                break;
            case SelectTitleActivity.IDENTITY_MANAGER:
            case SelectTitleActivity.IDENTITY_STUDENT_OTHER:
                mOrgType = 200;
                break;
            case SelectTitleActivity.IDENTITY_STUDENT:
                mOrgType = 10;
                break;
        }
        // The presenter must exist before onLoad, which uses it together with mOrgType;
        // Paging.Refresh asks for the first page.
        mRegionPresenter = new RegionListPresenter(this, mModel);
        onLoad(Paging.Refresh);

    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
        // Cancels the presenter's pending request and drops the reference once the screen is torn
        // down.
        mRegionPresenter.cancelRequest(true);
        mRegionPresenter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded: the child's data gets REGION added and becomes this
        // screen's result. A cancel or any other code leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            data.putExtra("REGION", mRegion);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    protected void onRegionSelected(int position) {
        mRegion = mPageHelper.get(position).name;
        mCount = mPageHelper.get(position).count;
        // A count of 0 opens the add-organization screen instead of the list; both targets get the
        // same IDENTITY and REGION extras.
        if (mCount != 0) {
            Intent intent = new Intent(this, SelectOrizationActivity.class);
            intent.putExtra("IDENTITY", mIdentity);
            intent.putExtra("REGION", mRegion);
            startActivityForResult(intent, REQUEST_CODE_ORIZATION);
        } else {
            Intent intent = new Intent(this, AddOrganizationActivity.class);
            intent.putExtra("IDENTITY", mIdentity);
            intent.putExtra("REGION", mRegion);
            startActivityForResult(intent, TO_ADD_ORGANIZATION);
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_back:
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onError(int code, int type, String msg) {
        // Reports the failed load to the page helper before showing the message.
        mPageHelper.complete(false);
        showToast(msg);
    }

    @Override
    public void onLoad(Paging paging) {
        mRegionPresenter.load(paging, mOrgType);
    }

    @Override
    public void onBinding(List<RegionDto> result, boolean more) {
        // Reports a successful load and passes on the presenter's more flag, then adds the page's
        // regions to the helper's data.
        mPageHelper.complete(true).more(more).addAll(result, false);
    }
}

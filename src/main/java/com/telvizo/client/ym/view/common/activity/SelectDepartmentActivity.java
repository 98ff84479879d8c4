/*
 * Lets the user pick a department in two steps, using this one activity class for both steps. A
 * first instance lists level-one departments for the IDENTITY, ORG_TYPE and ORG_ID extras. Tapping
 * a row starts a nested instance with NAME1 and ID1 set, which lists that department's children.
 * Tapping a child returns FINAL_* extras to the first instance, which copies them into RESPONSE_*
 * extras and hands the same intent to its own caller. Each instance builds its presenter once in
 * onCreate, loads the first page there, loads later pages on pull-up and appends every page to the
 * list the adapter shows.
 */
package com.telvizo.client.ym.view.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.common.model.DepartmentListModel;
import com.telvizo.client.api.common.presenter.DepartmentListPresenter;
import com.telvizo.client.api.common.view.DepartmentListView;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.beans.dto.DepartmentDto;
import com.telvizo.client.libs.PageView;
import com.telvizo.client.mvp.Paging;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.DateUtils;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.common.adapter.DepartmentListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Project TelviZo
 * <p/>
 * Description: 科室
 */
@SuppressWarnings("deprecation")
public class SelectDepartmentActivity extends BaseActivity implements DepartmentListView, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    @InjectView(R.id.lv_acos_department)
    private PageView lv_acos_department;
    /**
     * Request code for the nested second-level instance; onActivityResult acts only on results
     * that carry it.
     */
    public static final int REQUEST_CODE_DEPARTMENT1 = 1111;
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

    private DepartmentListAdapter mDepartmentListAdapter;

    private DepartmentListPresenter mDepartmentListPresenter;

    @Inject
    private DepartmentListModel mDepartmentListModel;

    /**
     * Backing list given to the adapter in onCreate; onBinding appends to it and item clicks index
     * into it, so all three must see the same instance.
     */
    private List<DepartmentDto> mList = new ArrayList<>();

    @InjectView(R.id.search)
    private LinearLayout search;
    /**
     * Passed to the presenter; it starts as "1" and becomes "2" when the launch intent carries
     * both NAME1 and ID1.
     */
    private String level;// 1：一级科室， 2：二级科室
    private String user_type;
    private String org_type;// 10：学院或行政院校 20：医院 30：其他
    private int mIdentity;
    private String org_id;
    /**
     * Stays null on the first level; on the second level it holds the ID1 extra and is passed to
     * the presenter.
     */
    private String parent_id;// 父id
    /**
     * The picked names and ids are filled only when a row is tapped or a nested result comes back,
     * and they are then copied into result extras.
     */
    private String mDepartment_name1;
    private String mDepartment_id1;
    private String mDepartment_name2;
    private String mDepartment_id2;

    /**
     * NAME1 and ID1 mark an instance as second level: when both are non-empty, onCreate and
     * onItemClick switch to second-level behaviour.
     */
    public static final String NAME1 = "NAME1";

    public static final String ID1 = "ID1";

    /**
     * The *_2 extras carry the first instance's org type (as a String), org id and identity to the
     * nested instance, because the nested intent holds no ORG_TYPE, ORG_ID or IDENTITY extras.
     */
    public static final String ORG_TYPE_2 = "ORG_TYPE_2";

    public static final String ORG_ID_2 = "ORG_ID_2";

    public static final String IDENTITY_2 = "IDENTITY_2";

    public static final String FINAL_NAME1 = "FINAL_NAME1";

    public static final String FINAL_ID1 = "FINAL_ID1";

    public static final String FINAL_NAME2 = "FINAL_NAME2";

    public static final String FINAL_ID2 = "FINAL_ID2";

    /**
     * RESPONSE_* keys are what the first instance returns to its caller; they are set on the
     * intent that came back from the nested instance.
     */
    public static final String RESPONSE_DEPARTMENT_NAME1 = "RESPONSE_DEPARTMENT_NAME1";

    public static final String RESPONSE_DEPARTMENT_ID1 = "RESPONSE_DEPARTMENT_ID1";

    public static final String RESPONSE_DEPARTMENT_NAME2 = "RESPONSE_DEPARTMENT_NAME2";

    public static final String RESPONSE_DEPARTMENT_ID2 = "RESPONSE_DEPARTMENT_ID2";

    @InjectView(R.id.level_one_title)
    private TextView level_one_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with ActivityHolder before super.onCreate; onDestroy removes the entry again.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_common_department_select);
        search.setVisibility(View.GONE);
        level = "1";// 第一次进来是一级科室
        Intent intent = getIntent();
        // A missing IDENTITY or ORG_TYPE extra reads as -1, which matches no case in the switches
        // below, so the layout's own title stays.
        mIdentity = intent.getIntExtra("IDENTITY", -1);
        user_type = String.valueOf(mIdentity);
        int orgtype = intent.getIntExtra("ORG_TYPE", -1);
        org_type = String.valueOf(orgtype);
        org_id = intent.getStringExtra("ORG_ID");
        // The title is set by identity first; the org-type switch runs after it and overrides it
        // for org types 10, 20 and 30, e.g. identity 8 with org type 20 ends with the department
        // title.
        switch (mIdentity) {
            case 2:
            case 3:
            case 6:
                level_one_title.setText(getString(R.string.department));
                break;
            case 8:
                level_one_title.setText(getString(R.string.study_orientation));
                break;
        }
        switch (orgtype) {
            case ORG_TYPE_SCHOOL:// 学院
                level_one_title.setText(getString(R.string.select_faculty));
                break;
            case ORG_TYPE_HOSPITAL:// 医院
                level_one_title.setText(getString(R.string.department));
                break;
            case ORG_TYPE_OTHER:// 其他
                level_one_title.setText(getString(R.string.select_department));
                break;
        }
        String name1 = intent.getStringExtra(NAME1);
        String id1 = intent.getStringExtra(ID1);
        String org_id2 = intent.getStringExtra(ORG_ID_2);
        String org_type2 = intent.getStringExtra(ORG_TYPE_2);
        int identity2 = intent.getIntExtra(IDENTITY_2, -1);
        // Second level: the title becomes the parent's name, and the org type, org id and identity
        // come from the *_2 extras, since this intent never holds the plain ones.
        if (!TextUtils.isEmpty(name1) && !TextUtils.isEmpty(id1)) {
            level_one_title.setText(name1);
            level = "2";
            parent_id = id1;
            org_type = org_type2;
            org_id = org_id2;
            mIdentity = identity2;
            user_type = String.valueOf(identity2);
        }
        lv_acos_department.getRefreshableView().setId(R.id.list0);
        mDepartmentListAdapter = new DepartmentListAdapter(this, mList);
        // Only pulling from the end is enabled, which drives onPullUpToRefresh; onBinding turns it
        // off once no more pages remain.
        lv_acos_department.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_acos_department.setOnRefreshListener(this);
        lv_acos_department.setOnItemClickListener(this);
        lv_acos_department.setAdapter(mDepartmentListAdapter);
        // The presenter is given level and parent_id here, so both must be settled before this
        // line; the first page is requested right after.
        mDepartmentListPresenter = new DepartmentListPresenter(this, mDepartmentListModel, mIdentity, org_id, org_type, user_type, level, parent_id);
        mDepartmentListPresenter.load(Paging.Refresh);
    }

    @Override
    public void onBinding(List<DepartmentDto> response, boolean more) {
        // Ends the loading indicator and stamps the label with the current time; pages are
        // appended and never replace earlier ones, so page two follows page one in mList.
        lv_acos_department.onRefreshComplete();
        String lable = "上次刷新：" + DateUtils.formatLongDate(new Date());
        lv_acos_department.getLoadingLayoutProxy().setLastUpdatedLabel(lable);
        // 禁止上拉
        if (!more)
            lv_acos_department.setMode(PullToRefreshBase.Mode.DISABLED);

        mList.addAll(response);
        mDepartmentListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBinding(int tab, List<DepartmentDto> result, boolean more, boolean isClear) {

    }

    @Override
    public void onError(int requestType, int errorCode, String message) {
        // Stops the loading indicator so the user can pull again, then shows the message.
        lv_acos_department.onRefreshComplete();
        showToast(message);
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap that comes too soon after the previous one, so a double tap cannot act
        // twice.
        if (ClickHelperUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.search:// 搜索
                // Hands over to the search screen and finishes this one without setting a result
                // of its own.
                SearchDepartmentActivity.showActivity(SelectDepartmentActivity.this);
                finish();
                break;
            case R.id.iv_back://返回
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickHelperUtils.isFastClick())
            return;
        // Rereads the launch intent to learn the level; on the second level this same intent,
        // still holding NAME1 and ID1, becomes the result.
        Intent intent = getIntent();
        String name1 = intent.getStringExtra(NAME1);
        String id1 = intent.getStringExtra(ID1);
        if (!TextUtils.isEmpty(name1) && !TextUtils.isEmpty(id1)) {// 两级科室情况的第二级
            // The adapter position is taken one higher than the list index, so position 1 reads
            // mList item 0.
            mDepartment_name2 = mList.get(position - 1).name;
            mDepartment_id2 = mList.get(position - 1).id;
            intent.putExtra(FINAL_NAME1, name1);
            intent.putExtra(FINAL_ID1, id1);
            intent.putExtra(FINAL_NAME2, mDepartment_name2);
            intent.putExtra(FINAL_ID2, mDepartment_id2);
            setResult(RESULT_OK, intent);
            finish();
        } else {// 点击一级科室，进入下一级
            mDepartment_name1 = mList.get(position - 1).name;
            mDepartment_id1 = mList.get(position - 1).id;
            // Instead of returning, the first level opens a nested instance for result, passing
            // the tapped department as NAME1 and ID1 and this screen's org values as the *_2
            // extras.
            Intent intent1 = new Intent(this, SelectDepartmentActivity.class);
            intent1.putExtra(NAME1, mDepartment_name1);
            intent1.putExtra(ID1, mDepartment_id1);
            intent1.putExtra(ORG_TYPE_2, org_type);
            intent1.putExtra(ORG_ID_2, org_id);
            intent1.putExtra(IDENTITY_2, mIdentity);
            startActivityForResult(intent1, REQUEST_CODE_DEPARTMENT1);
        }
    }

    /**
     * Left empty because the list mode only allows pulling from the end.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page; the answer arrives in onBinding and is appended to mList.
        mDepartmentListPresenter.load(Paging.Next);
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
        // Cancels any pending load and clears the presenter reference once the activity is torn
        // down.
        mDepartmentListPresenter.cancelRequest(true);
        mDepartmentListPresenter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the nested instance is handled; if the nested screen is
        // cancelled, this first level stays open for another pick.
        if (requestCode == REQUEST_CODE_DEPARTMENT1 && resultCode == RESULT_OK) {
            mDepartment_name2 = data.getStringExtra(FINAL_NAME2);
            mDepartment_id2 = data.getStringExtra(FINAL_ID2);
            mDepartment_id1 = data.getStringExtra(FINAL_ID1);
            mDepartment_name1 = data.getStringExtra(FINAL_NAME1);
            // The RESPONSE_* keys go onto the same intent, so the caller also receives the FINAL_*
            // keys and every other extra the nested instance put there.
            data.putExtra(RESPONSE_DEPARTMENT_NAME1, mDepartment_name1);
            data.putExtra(RESPONSE_DEPARTMENT_ID1, mDepartment_id1);
            data.putExtra(RESPONSE_DEPARTMENT_NAME2, mDepartment_name2);
            data.putExtra(RESPONSE_DEPARTMENT_ID2, mDepartment_id2);
            setResult(RESULT_OK, data);
            finish();
        }
    }

}

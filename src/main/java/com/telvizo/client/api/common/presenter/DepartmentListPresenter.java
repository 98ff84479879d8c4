/*
 * Loads one page of departments through a single model and hands the result list to the view. load
 * pushes the stored identity, org, user type, level and parent filters into the model, along with
 * the page. queryDepartment sets only a keyword and the page. Both finish with end(this) and
 * performRequest(true). onRequest answers with loadDepartment, and onSuccess passes
 * response.result to the view.
 */
package com.telvizo.client.api.common.presenter;

import com.telvizo.client.api.common.model.DepartmentListModel;
import com.telvizo.client.api.common.view.DepartmentListView;
import com.telvizo.client.api.response.DepartmentResponse;
import com.telvizo.client.mvp.PagePresenter;
import com.telvizo.client.mvp.Paging;

public class DepartmentListPresenter extends PagePresenter<DepartmentListView, DepartmentListModel, DepartmentResponse> {

    private DepartmentListModel model;

    /**
     * Filters fixed at construction and copied into the model on every load call. Under the
     * two-argument constructor, identity is 0 and the strings are null.
     */
    private int mIdentity;
    private String org_id, org_type, user_type, level, parent_id;
    /**
     * Holds the isClear flag of the latest queryDepartment call.
     */
    private boolean mIsClear;

    public DepartmentListPresenter(DepartmentListView view, DepartmentListModel model, int identity, String org_id, String org_type, String user_type,
                                   String level, String parent_id) {
        super(view);
        this.model = model;
        mIdentity = identity;
        this.org_id = org_id;
        this.org_type = org_type;
        this.user_type = user_type;
        this.level = level;
        this.parent_id = parent_id;
    }

    public DepartmentListPresenter(DepartmentListView view, DepartmentListModel model) {
        this(view, model, 0, null, null, null, null, null);
    }

    @Override
    public void onSuccess(int request_code, long code, Long millis, DepartmentResponse response) {
        // hasMore is constant true here, so the view is always told more pages may follow.
        getView().onBinding(response.result, hasMore(request_code, response));
    }

    @Override
    protected DepartmentListModel getModel() {
        return model;
    }

    @Override
    public DepartmentResponse onRequest(int request_code) {
        return getModel().loadDepartment();
    }

    @Override
    protected boolean hasMore(int request_code, DepartmentResponse response) {
        return true;
    }

    public void load(Paging paging) {
        getModel().setIdentity(mIdentity)
                .setOrg_id(org_id)
                .setOrg_type(org_type)
                .setUser_type(user_type)
                .setLevel(level)
                .setParent_id(parent_id)
                .setPage(paging(paging), getSize()).end(this).performRequest(true);
    }

    public void queryDepartment(String keyword, Paging paging, boolean isClear) {
        mIsClear = isClear;
        getModel().setKeyword(keyword).setPage(paging(paging), getSize()).end(this).performRequest(true);
    }

}

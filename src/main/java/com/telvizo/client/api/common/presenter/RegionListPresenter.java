/*
 * Loads regions through one model: load sets an org type and the page, then requests. onRequest
 * answers with loadRegions, and onSuccess passes response.result to the view.
 */
package com.telvizo.client.api.common.presenter;

import com.telvizo.client.api.common.model.RegionListModel;
import com.telvizo.client.api.common.view.RegionListView;
import com.telvizo.client.api.response.RegionResponse;
import com.telvizo.client.mvp.PagePresenter;
import com.telvizo.client.mvp.Paging;

public class RegionListPresenter extends PagePresenter<RegionListView, RegionListModel, RegionResponse> {

    private RegionListModel mModel;

    public RegionListPresenter(RegionListView view, RegionListModel model) {
        super(view);
        mModel = model;
    }

    @Override
    protected RegionListModel getModel() {
        return mModel;
    }

    @Override
    public RegionResponse onRequest(int request_code) {
        // The request code is ignored, so every request loads regions.
        return getModel().loadRegions();
    }

    @Override
    public void onSuccess(int request_code, long code, Long millis, RegionResponse response) {
        // hasMore is constant true here, so the view is always told more pages may follow.
        getView().onBinding(response.result, hasMore(request_code, response));
    }

    @Override
    protected boolean hasMore(int request_code, RegionResponse response) {
        return true;
    }

    public void load(Paging paging, int org_type) {
        getModel().setOrgType(org_type).setPage(paging(paging), getSize()).end(this).performRequest(true);
    }

}

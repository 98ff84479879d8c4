/*
 * Serves organization lists for several tabs, each with its own model: index 0 is modelDoctor, 1
 * is modelStudent and 2 is modelOther. The request code passed to performRequest doubles as the
 * tab. onRequest maps code 3 to a keyword search on model 0 and any other code to loadOrizations
 * on that tab's model. onSuccess returns the list to the view tagged with the same code.
 */
package com.telvizo.client.api.common.presenter;

import com.telvizo.client.api.common.model.OrizationListModel;
import com.telvizo.client.api.common.view.OrizationListView;
import com.telvizo.client.api.response.OrganizationResponse;
import com.telvizo.client.mvp.PagePresenter;
import com.telvizo.client.mvp.Paging;

import java.util.Arrays;
import java.util.List;

public class OrizationListPresenter extends PagePresenter<OrizationListView, OrizationListModel, OrganizationResponse> {

    /**
     * Tab used by the no-argument getModel. It starts at 0, and only the three region loaders
     * change it.
     */
    private int mTab;
    private boolean mIsClear;
    /**
     * With the two-argument constructor, entries 1 and 2 are null, so only tab 0 and search code 3
     * can be requested.
     */
    private final List<OrizationListModel> mModels;

    public OrizationListPresenter(OrizationListView view, OrizationListModel modelDoctor, OrizationListModel modelStudent, OrizationListModel modelOther) {
        super(view);
        mModels = Arrays.asList(modelDoctor, modelStudent, modelOther);
        mTab = 0;
    }

    public OrizationListPresenter(OrizationListView view, OrizationListModel model) {
        this(view, model, null, null);
    }

    @Override
    protected OrizationListModel getModel() {
        return getModel(mTab);
    }

    protected OrizationListModel getModel(int tab) {
        return mModels.get(tab);
    }

    @Override
    public OrganizationResponse onRequest(int tab) {
        OrganizationResponse response = null;
        switch (tab) {
            case 3:
                response = getModel(0).queryOrganization();
                break;
            default :
                response = getModel(tab).loadOrizations();
                break;
        }
        return response;
    }

    @Override
    protected boolean hasMore(int tab, OrganizationResponse response) {
        return true;
    }

    @Override
    public void onSuccess(int tab, long code, Long millis, OrganizationResponse response) {
        // isFirst is code <= 1, e.g. true for code 1 and false for code 2.
        getView().onBinding(tab, response.result, hasMore(tab, response), code <= 1);
    }

    /**
     * Unlike the loaders below, this leaves mTab and the region untouched and takes the paging
     * mode from the caller.
     */
    public void loadOrizations(int tab, Paging paging, int orgType) {
        getModel(tab)
                .setOrgType(orgType)
                .setPage(paging(tab, paging), getSize()).end(this).performRequest(tab, true);
    }

    /**
     * Sets mTab first so later getModel() calls use this tab, and always requests a refresh page.
     */
    public void loadOrizationsDoctor(int tab, String region) {
        this.mTab = tab;
        getModel(this.mTab)
                .setOrgType(20)
                .setRegion(region)
                .setPage(paging(this.mTab, Paging.Refresh), getSize()).end(this).performRequest(this.mTab, true);
    }

    public void loadOrizationsStudent(int tab, String region) {
        this.mTab = tab;
        getModel(this.mTab)
                .setOrgType(10)
                .setRegion(region)
                .setPage(paging(this.mTab, Paging.Refresh), getSize()).end(this).performRequest(this.mTab, true);
    }

    public void loadOrizationsOther(int tab, String region) {
        this.mTab = tab;
        getModel(this.mTab)
                .setOrgType(30)
                .setRegion(region)
                .setPage(paging(this.mTab, Paging.Refresh), getSize()).end(this).performRequest(this.mTab, true);
    }

    /**
     * Configures model 0 but computes the page and issues the request under code 3, which
     * onRequest sends to queryOrganization.
     */
    public void queryOrganization(int org_type, String region, String keyword, Paging paging) {
        getModel(0)
                .setOrgType(org_type)
                .setRegion(region)
                .setKeyword(keyword)
                .setPage(paging(3, paging), getSize()).end(this)
                .performRequest(3, true);
    }
}

/*
 * Stores organization filters in fields via chainable setters and maps them onto
 * AccountService.organizationInformation, with paging from PageModel. The two query methods share
 * page, size, type and region, and differ only in the final search argument.
 */
package com.telvizo.client.api.common.model.impl;

import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.common.model.OrizationListModel;
import com.telvizo.client.api.response.OrganizationResponse;
import com.telvizo.client.api.service.AccountService;
import com.telvizo.client.mvp.PageModel;

public class OrizationListModelImpl extends PageModel implements OrizationListModel {
    private int mIdentity;
    private String mRegion;
    private String mKeyword;
    /**
     * Defaults to 0 when setOrgType is never called, and that 0 is then sent to the service.
     */
    private int mOrgType;

    @Override
    public OrizationListModel setIdentity(int identity) {
        mIdentity = identity;
        return this;
    }

    @Override
    public OrizationListModel setRegion(String province) {
        mRegion = province;
        return this;
    }

    @Override
    public OrizationListModel setKeyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    @Override
    public OrizationListModel setOrgType(int orgType) {
        mOrgType = orgType;
        return this;
    }

    @Override
    public OrganizationResponse loadOrizations() {
        AccountService service = TelviZoClient.api(AccountService.class);
        // Passes an empty string, not null, as the search argument, so a keyword stored with
        // setKeyword has no effect here.
        return service.organizationInformation(getPage(), getSize(), mOrgType, mRegion, "");
    }

    @Override
    public OrganizationResponse queryOrganization() {
        AccountService service = TelviZoClient.api(AccountService.class);
        // A keyword never set reaches the service as null, unlike the empty string sent by
        // loadOrizations.
        return service.organizationInformation(getPage(), getSize(), mOrgType, mRegion, mKeyword);
    }
}

/*
 * Requests one page of regions for an organization type through AccountService, taking page and
 * size from PageModel.
 */
package com.telvizo.client.api.common.model.impl;

import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.common.model.RegionListModel;
import com.telvizo.client.api.response.RegionResponse;
import com.telvizo.client.api.service.AccountService;
import com.telvizo.client.mvp.PageModel;

public class RegionListModelImpl extends PageModel implements RegionListModel {
    private int mOrgType;

    @Override
    public RegionListModel setOrgType(int orgType) {
        mOrgType = orgType;
        return this;
    }

    @Override
    public RegionResponse loadRegions() {
        AccountService service = TelviZoClient.api(AccountService.class);
        // mOrgType keeps its last value, 0 if never set, so call setOrgType first to filter by a
        // chosen type.
        return service.regionInformation(getPage(), getSize(), mOrgType);
    }
}

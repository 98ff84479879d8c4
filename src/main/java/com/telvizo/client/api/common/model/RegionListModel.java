/*
 * Paged region-list query filtered by organization type; set the type before calling loadRegions.
 */
package com.telvizo.client.api.common.model;

import com.telvizo.client.api.response.RegionResponse;
import com.telvizo.client.mvp.BasePageModel;

public interface RegionListModel extends BasePageModel {

    RegionListModel setOrgType(int orgType);

    /**
     * 根据机构类型加载地区列表
     *
     * @return Response data
     */
    RegionResponse loadRegions();
}

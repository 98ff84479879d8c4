/*
 * Paged organization-list query with chainable setters for identity, region, keyword and
 * organization type.
 */
package com.telvizo.client.api.common.model;

import com.telvizo.client.api.response.OrganizationResponse;
import com.telvizo.client.mvp.BasePageModel;

public interface OrizationListModel extends BasePageModel {

    OrizationListModel setIdentity(int identity);

    OrizationListModel setRegion(String province);

    OrizationListModel setKeyword(String keyword);

    OrizationListModel setOrgType(int orgType);

    /**
     * 根据关键字获得机构列表
     *
     * @return Response data
     */
    OrganizationResponse queryOrganization();


    /**
     * Unlike queryOrganization, the implementation sends an empty keyword here, so it lists by
     * type and region only.
     */
    OrganizationResponse loadOrizations();
}

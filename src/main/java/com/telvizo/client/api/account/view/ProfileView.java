/*
 * Getters through which a view hands over its profile form, all as strings except an int identity
 * and a boolean acceptance flag; the improve and register views inherit them.
 */
package com.telvizo.client.api.account.view;

import com.telvizo.client.mvp.BaseView;

public interface ProfileView extends BaseView {
    int getIdentity();

    boolean isAccepted();

    String getName();

    String getTitleName();

    String getTitleType();

    String getStartDate();

    String getEndDate();

    String getDate();

    String getDepartmentId1();

    String getDepartmentName1();

    String getDepartmentId2();

    String getDepartmentName2();

    String getOrganizationId();

    String getOrganizationName();

    String getOrgtype();

    String getDepartment();

    String getProvince();
}

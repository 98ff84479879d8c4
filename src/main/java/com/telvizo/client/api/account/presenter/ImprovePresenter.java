/*
 * Collects profile details from an ImpoveView, checks the required ones through the
 * ProfilePresenter helpers and sends them with the RegisterModel improve call. There is only one
 * request, so onRequest and onSuccess ignore the request code, and the view receives the
 * response's result field.
 */
package com.telvizo.client.api.account.presenter;

import android.content.Context;

import com.telvizo.client.api.account.model.RegisterModel;
import com.telvizo.client.api.account.view.ImpoveView;
import com.telvizo.client.api.response.ProfileResponse;
import com.telvizo.client.exception.ValidateException;

public class ImprovePresenter extends ProfilePresenter<ImpoveView, ProfileResponse> {

  private final RegisterModel mModel;

  public ImprovePresenter(ImpoveView view, RegisterModel model) {
    super(view);
    mModel = model;
  }

  @Override
  protected RegisterModel getModel() {
    return mModel;
  }

  @Override
  public void onSuccess(int request_code, ProfileResponse profileResponse) {
    getView().onImprove(profileResponse.result);
  }

  @Override
  public ProfileResponse onRequest(int request_code) {
    return getModel().improve();
  }

  public void improve(Context context) throws ValidateException {
    // The identity decides which required-field message the organization and title helpers raise.
    int identity = getView().getIdentity();

    String name = getName(context);
    String organization = getOrganizationName(context, identity);
    String organizationId = getView().getOrganizationId();

    //医院类型/科室信息
    String orgType = getView().getOrgtype();
    String departmentName1 = getView().getDepartmentName1();
    String departmentId1 = getView().getDepartmentId1();
    String departmentName2 = getView().getDepartmentName2();
    String departmentId2 = getView().getDepartmentId2();

    String title = getTitle2(context, identity);
    String title_Type = getView().getTitleType();
    String startDate = getView().getStartDate();

    // The view gives only a year, so it is padded to a timestamp on January 1st: a start date of
    // 2015 becomes 2015-01-01 00:00:00.
    String startTime = startDate + "-01-01 00:00:00";

    String endTime = "";
    String endDate = getView().getEndDate();
    // When the end date equals the fixed marker text, endTime stays empty; any other value is
    // padded like the start date.
    if (endDate.equals("至今")) {
      endTime = "";
    } else {
      endTime = endDate + "-01-01 00:00:00";
    }
    String province = getView().getProvince();
    // Acceptance is checked after all field checks, so it throws before any value reaches the
    // model.
    isAccepted(context);

    // performRequest gets no request code here, which works because onRequest and onSuccess do not
    // read it.
    getModel()
        .setName(name)
        .setOrganization(organization)
        .setOrganizationId(organizationId)
        .setOrg_Type(orgType)
        .setDepartment1(departmentName1)
        .setDepartmentId1(departmentId1)
        .setDepartment2(departmentName2)
        .setDepartmentId2(departmentId2)
        .setTitle(title)
        .setTitle_Type(title_Type)
        .setStartTime(startTime)
        .setEndTime(endTime)
        .setProvince(province)
        .end(this)
        .performRequest(true);
  }
}

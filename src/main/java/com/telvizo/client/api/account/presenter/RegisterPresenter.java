/*
 * Registers a new account from a RegisterView and sends the verification code used for that
 * registration. register validates the fields through the ProfilePresenter helpers and local
 * checks, hashes the password, fills the RegisterModel and starts the register request. Its
 * TokenResponse then reaches the view through onSuccess. send passes its own BaseRequest instead,
 * so the code request is handled by that anonymous object rather than by this presenter's
 * onRequest and onSuccess. Only its errors are routed back to this presenter's onError.
 */
package com.telvizo.client.api.account.presenter;

import android.app.mvp.MvpException;
import android.content.Context;
import android.text.TextUtils;

import com.telvizo.client.api.account.model.RegisterModel;
import com.telvizo.client.api.account.view.RegisterView;
import com.telvizo.client.api.response.BooleanResponse;
import com.telvizo.client.api.response.TokenResponse;
import com.telvizo.client.core.R;
import com.telvizo.client.exception.ValidateException;
import com.telvizo.client.mvp.BaseRequest;
import com.telvizo.client.util.StringUtils;

public class RegisterPresenter extends ProfilePresenter<RegisterView, TokenResponse> {

  /**
   * onRequest and onSuccess below ignore the code and always handle registration, so the send code
   * travels with the separate BaseRequest in send.
   */
  public static final int REQUEST_CODE_REGISTER = 0;
  public static final int REQUEST_CODE_SEND = 1;

  private final RegisterModel mModel;

  public RegisterPresenter(RegisterView view, RegisterModel model) {
    super(view);
    mModel = model;
  }

  @Override
  protected RegisterModel getModel() {
    return mModel;
  }

  @Override
  public void onSuccess(int request_code, TokenResponse response) {
    getView().onRegister(response);
  }

  @Override
  public TokenResponse onRequest(int request_code) {
    return getModel().register();
  }

  public void register(Context context) throws ValidateException {
    int identity = getView().getIdentity();

    String name = getName(context);
    String organization = getOrganizationName(context, identity);
    // Called only for its check; the returned name is discarded, and the department values sent
    // come from the view's getDepartmentName1 and related getters.
    getDepartmentName1(context, identity);
    String title = getTitle2(context, identity);

    String inviter = getView().getInviter();

    String titletype = getView().getTitleType();

    String startdate = getView().getStartDate();
    // A start year such as 2018 becomes 2018-01-01 00:00:00.
    String startTime = startdate + "-01-01 00:00:00";

    String enddate = getView().getEndDate();
    String endTime = "";
    // When the end date is the fixed marker text, an empty endTime is sent; any other year is
    // padded like the start.
    if(enddate.equals("至今")){
      endTime = "";
    }else{
      endTime = enddate + "-01-01 00:00:00";
    }

    String province = getView().getProvince();

    String orgType = getView().getOrgtype();
    String departmentName1 = getView().getDepartmentName1();
    String departmentId1 = getView().getDepartmentId1();
    String departmentName2 = getView().getDepartmentName2();
    String departmentId2 = getView().getDepartmentId2();

    String phone = getView().getMobile();

    // The order of checks sets which error the user sees first: name, organization, department,
    // title, date, phone, code, password, then acceptance.
    getDate(context);

    // Here the phone is only checked for emptiness, while send also checks its format.
    if (TextUtils.isEmpty(phone)) {
      throw new ValidateException(context,R.string.validate_required_phone);
    }

    String code = getView().getCode();
    if (TextUtils.isEmpty(code)) {
      throw new ValidateException(context,R.string.validate_required_code);
    }
    if (!StringUtils.isCode(code)) {
      throw new ValidateException(context,R.string.validate_invalid_code);
    }

    String password = getView().getPassword();
    if (TextUtils.isEmpty(password)) {
      throw new ValidateException(context,R.string.validate_required_password);
    }
    if (!StringUtils.validateStrength(password)) {
      throw new ValidateException(context,R.string.validate_password_strength);
    }

    // The model receives the MD5 of the password, not the plain text; the strength check runs on
    // the plain text before hashing.
    String password_md5 = StringUtils.getMd5(password);

    isAccepted(context);
    getModel().setName(name)
        .setMobile(phone)
        .setPassword(password_md5)
        .setCode(code)
        .setInviter(inviter)
        .setIdentity(identity)
        .setOrganization(organization)
        .setOrganizationId(getView().getOrganizationId())
        .setTitle(title)
        .setTitle_Type(titletype)
        .setStartTime(startTime)
        .setEndTime(endTime)
        .setProvince(province)
        .setOrg_Type(orgType)
        .setDepartment1(departmentName1)
        .setDepartmentId1(departmentId1)
        .setDepartment2(departmentName2)
        .setDepartmentId2(departmentId2)
        .end(this)
        .performRequest(REQUEST_CODE_REGISTER, true);
  }

  public void send(Context context) throws ValidateException {
    String phone = getView().getMobile();
    if (TextUtils.isEmpty(phone)) {
      throw new ValidateException(context, R.string.validate_required_phone);
    }
    if (!StringUtils.isPhone(phone)) {
      throw new ValidateException(context, R.string.validate_invalid_phone);
    }

    // This request carries its own callback object, so success calls the view's onSend instead of
    // onRegister.
    getModel().setMobile(phone).end(this).performRequest(new BaseRequest<BooleanResponse>() {
      @Override
      public void onSuccess(int request_code, BooleanResponse booleanResponse) {
        getView().onSend();
      }

      @Override
      public void onError(int request_code, MvpException error){
        // Qualified with RegisterPresenter.this because the anonymous class has its own onError;
        // without it the call would recurse into itself.
        RegisterPresenter.this.onError(request_code,error);
      }

      @Override
      public BooleanResponse onRequest(int request_code) {
        return getModel().sendCode();
      }
    }, REQUEST_CODE_SEND, true);
  }
}

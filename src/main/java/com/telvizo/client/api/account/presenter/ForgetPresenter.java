/*
 * Validates phone, verification code and new password input taken from a ForgetView and starts the
 * matching ForgetModel request for the two-step password reset. sendCode and resetPassword each
 * read fields from the view and throw ValidateException with a resource message on the first
 * failed check. Otherwise they load the values into the model, register this presenter with
 * end(this) and call performRequest with a request code. That code picks which model call runs in
 * onRequest and which view callback fires in onSuccess.
 */
package com.telvizo.client.api.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.telvizo.client.api.account.model.ForgetModel;
import com.telvizo.client.api.account.view.ForgetView;
import com.telvizo.client.api.response.BooleanResponse;
import com.telvizo.client.exception.ValidateException;
import com.telvizo.client.mvp.BasePresenter;
import com.telvizo.client.sdk.R;
import com.telvizo.client.util.StringUtils;

public class ForgetPresenter extends BasePresenter<ForgetView, ForgetModel, BooleanResponse> {

  /**
   * Request codes shared by onRequest and onSuccess to tell the two calls apart; the values only
   * need to differ from each other.
   */
  public static final int REQUEST_CODE_RESET = 0;
  public static final int REQUEST_CODE_SEND = 1;

  private final ForgetModel mModel;

  public ForgetPresenter(ForgetView view, ForgetModel model) {
    super(view);
    mModel = model;
  }

  @Override
  protected ForgetModel getModel() {
    return mModel;
  }

  @Override
  public void onSuccess(int request_code, BooleanResponse response) {
    // Unknown codes fall through silently, so a new request type must be added both here and in
    // onRequest.
    switch (request_code) {
      case REQUEST_CODE_RESET:
        getView().onResetPassword();
        break;
      case REQUEST_CODE_SEND:
        getView().onSendCode();
        break;
      default:
        break;
    }
  }

  @Override
  public BooleanResponse onRequest(int request_code) {
    // Stays null for an unrecognised code, and that null is returned as is.
    BooleanResponse response = null;
    switch (request_code) {
      case REQUEST_CODE_RESET:
        response = getModel().resetPassword();
        break;
      case REQUEST_CODE_SEND:
        response = getModel().sendCode();
        break;
      default:
        break;
    }
    return response;
  }

  /**
   * Emptiness is checked before format, so an empty phone reports the required message rather than
   * the invalid one.
   */
  public void sendCode(Context context) throws ValidateException {
    String phone = getView().getPhone();
    if (TextUtils.isEmpty(phone)) {
      throw new ValidateException(context, R.string.validate_required_phone);
    }

    if (!StringUtils.isPhone(phone)) {
      throw new ValidateException(context, R.string.validate_invalid_phone);
    }

    // The setter returns the model, so the phone is stored before end(this) attaches this
    // presenter and the send request starts.
    getModel().setPhone(phone).end(this).performRequest(REQUEST_CODE_SEND, true);
  }

  /**
   * The code is checked before the password, so when both are bad the user sees the code error
   * first; the password goes to the model as entered.
   */
  public void resetPassword(Context context) throws ValidateException {
    String code = getView().getCode();
    if (TextUtils.isEmpty(code)) {
      throw new ValidateException(context, R.string.validate_required_code);
    }
    if (!StringUtils.isCode(code)) {
      throw new ValidateException(context, R.string.validate_invalid_code);
    }

    String password = getView().getPassword();
    if (TextUtils.isEmpty(password)) {
      throw new ValidateException(context, R.string.validate_required_new_password);
    }
    if (!StringUtils.validateStrength(password)) {
      throw new ValidateException(context,R.string.validate_password_strength);
    }

    getModel().setCode(code).setPassword(password).end(this).performRequest(REQUEST_CODE_RESET, true);
  }
}

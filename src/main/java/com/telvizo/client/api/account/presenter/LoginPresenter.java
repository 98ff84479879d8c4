/*
 * Drives login for a LoginView in two ways: by sending account and password through
 * LoginModel.auth, or by delegating to Membership, which reports back through the LoginCallback
 * methods here. Both routes end in the view's onLogin. A request result passes the TokenResponse
 * fields directly, while a Membership callback reads the stored user id, chat id, token and status
 * from Membership. Logout and profile updates are forwarded to Membership unchanged.
 */
package com.telvizo.client.api.account.presenter;

import android.app.mvp.MvpException;
import android.content.Context;
import android.text.TextUtils;

import com.telvizo.client.api.Membership;
import com.telvizo.client.api.account.model.LoginModel;
import com.telvizo.client.api.account.view.LoginView;
import com.telvizo.client.api.response.TokenResponse;
import com.telvizo.client.beans.dto.ProfileDto;
import com.telvizo.client.beans.personal.LoginInfo;
import com.telvizo.client.exception.ValidateException;
import com.telvizo.client.mvp.BasePresenter;
import com.telvizo.client.sdk.R;
import com.telvizo.client.util.LogUtil;

public class LoginPresenter extends BasePresenter<LoginView, LoginModel, TokenResponse> implements
    Membership.LoginCallback {

  private final LoginModel mModel;

  @Override
  protected LoginModel getModel() {
    return mModel;
  }

  public LoginPresenter(LoginView view, LoginModel model) {
    super(view);
    mModel = model;
  }

  @Override
  public void onSuccess(int request_code, TokenResponse response) {
    // Request results and Membership callbacks share the view's onLogin, and here the source is
    // passed as FROM_LOGIN.
    getView().onLogin(Membership.FROM_LOGIN, response.id, response.chat_id, response.token, response.user_status);
  }

  @Override
  public TokenResponse onRequest(int request_code) {
    return getModel().auth();
  }

  /**
   * Only checks that account and password are non-empty; there is no format or strength check, and
   * the password goes to the model as entered.
   */
  public void login(Context context) throws ValidateException {
    String account = getView().getAccount();
    if (TextUtils.isEmpty(account)) {
      throw new ValidateException(context, R.string.validate_required_account);
    }
    String password = getView().getPassword();
    if (TextUtils.isEmpty(password)) {
      throw new ValidateException(context, R.string.validate_required_password);
    }
    LoginInfo params = new LoginInfo();
    params.account = account;
    params.password = password;
    getModel().setAccount(account).setPassword(password).end(this).performRequest(true);
  }

  /**
   * Hands an already obtained token to Membership, with this presenter receiving the onLogin,
   * onProfile or onError callback.
   */
  public void login(TokenResponse token) {
    Membership.login(token, this);
  }

  /**
   * Returns this so the caller can chain further calls after starting the Membership login.
   */
  public LoginPresenter login() {
    Membership.login(this);
    return this;
  }

  public void logout(Context context) {
    Membership.logout(context);
  }

  public void updateProfile(ProfileDto dto) {
    Membership.updateProfile(dto);
  }

  @Override
  public void onLogin(int from) {
    // Values are read from Membership at callback time, not from a response object.
    getView().onLogin(from, Membership.getUserId(), Membership.getChatId(), Membership.getToken(),
        Membership.getStatus());
  }

  @Override
  public void onProfile(int from) {
    getView().onProfile(from);
  }

  @Override
  public void onError(MvpException error, int from) {
    LogUtil.i("LoginPresenter","On ERROR");
    // Every Membership error reaches the view with the constant 1 as its first argument, followed
    // by the error's code and message.
    getView().onError(1, error.getCode(), error.getMessage());
  }
}

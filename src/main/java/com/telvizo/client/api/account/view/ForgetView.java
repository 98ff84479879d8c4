/*
 * Password-reset screen contract: the view supplies phone, verification code and new password, and
 * has paired actions and callbacks for sending the code and resetting.
 */
package com.telvizo.client.api.account.view;

import com.telvizo.client.mvp.BaseView;

public interface ForgetView extends BaseView {
    String getPhone();

    String getPassword();

    String getCode();

    void doSendCode();

    void onSendCode();

    void doResetPassword();

    void onResetPassword();
}

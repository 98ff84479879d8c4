package com.telvizo.client.api.account.view;

import com.telvizo.client.mvp.BaseView;

public interface LoginView extends BaseView {
    String getAccount();

    String getPassword();

    void doLogin();

    /**
     * All login results arrive in this one call: user id, type, token, account and status.
     */
    void onLogin(int userId, int type, String medtoken, String account, int status);

    void doRegister();

    void doForget();

    void onProfile(int status);
}

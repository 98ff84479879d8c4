package com.telvizo.client.api.account.view;

import com.telvizo.client.mvp.BaseView;

public interface LoginView extends BaseView {
    String getAccount();

    String getPassword();

    void doLogin();

    /**
     * All login results arrive in this one call: source, user id, chat id, token and status.
     */
    void onLogin(int from, int userId, String chatId, String token, int status);

    void doRegister();

    void doForget();

    void onProfile(int status);
}

/*
 * Registration view: adds mobile, code, password and inviter to the inherited profile fields, with
 * send and register actions; registration returns a TokenResponse.
 */
package com.telvizo.client.api.account.view;

import com.telvizo.client.api.response.TokenResponse;

public interface RegisterView extends ProfileView {
    String getMobile();

    String getCode();

    String getPassword();

    String getInviter();

    void doSend();

    void onSend();

    void doRegister();

    void onRegister(TokenResponse tokenResp);
}

/*
 * Login model that stores account and raw password and delegates auth to Membership.login, which
 * hashes the password, fills the session and returns the token response.
 */
package com.telvizo.client.api.account.model.impl;

import com.telvizo.client.api.Membership;
import com.telvizo.client.api.account.model.LoginModel;
import com.telvizo.client.api.response.TokenResponse;
import com.telvizo.client.mvp.AbstractModel;

public class LoginModelImpl extends AbstractModel implements LoginModel {
    private String mAccount;
    private String mPassword;

    @Override
    public LoginModel setAccount(String account) {
        mAccount = account;
        return this;
    }

    @Override
    public LoginModel setPassword(String password) {
        // Kept unhashed here; Membership.login applies MD5 before sending.
        mPassword = password;
        return this;
    }

    @Override
    public TokenResponse auth() {
        return Membership.login(mAccount, mPassword);
    }
}

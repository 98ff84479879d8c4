/*
 * Login model whose chained setters collect account and password for auth, which returns the
 * server's token response.
 */
package com.telvizo.client.api.account.model;

import com.telvizo.client.api.response.TokenResponse;
import com.telvizo.client.mvp.BaseModel;

public interface LoginModel extends BaseModel {
    public LoginModel setPassword(String password);

    public LoginModel setAccount(String account);

    public TokenResponse auth();
}

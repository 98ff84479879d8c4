/*
 * Mutable account and password pair with public fields.
 */
package com.telvizo.client.beans.personal;

/**
 * 登录表单：账号和密码。
 */
public class LoginInfo {
    public String account;
    public String password;
}

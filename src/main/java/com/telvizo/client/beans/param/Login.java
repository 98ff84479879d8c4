package com.telvizo.client.beans.param;

/**
 * 登录的返回（ApiInterface 用）。
 */
public class Login {
}

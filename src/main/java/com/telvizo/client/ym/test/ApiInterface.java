package com.telvizo.client.ym.test;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.telvizo.client.beans.bean.Home;
import com.telvizo.client.beans.param.Login;

/**
 * API调用接口类
 *
 */
public interface ApiInterface {

	/********************************* Account API Interface ********************************/
	/** 登录 */
	public Login getLogIn(String username, String password,
			RequestCallBack callBack);

	/********************************* Misc API Interface ********************************/
	/** 首页 */
	public Home getHomePage();

}

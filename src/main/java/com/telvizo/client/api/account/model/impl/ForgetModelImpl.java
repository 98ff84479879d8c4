/*
 * Implements the password-reset model: setters store phone, code and password, and sendCode and
 * resetPassword each build a request parameter from those fields and call AccountService obtained
 * through TelviZoClient.service. Setters must run before the request that reads their fields;
 * unset fields go out as null.
 */
package com.telvizo.client.api.account.model.impl;

import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.account.model.ForgetModel;
import com.telvizo.client.api.response.BooleanResponse;
import com.telvizo.client.api.service.AccountService;
import com.telvizo.client.mvp.AbstractModel;
import com.telvizo.client.util.StringUtils;

public class ForgetModelImpl extends AbstractModel implements ForgetModel {
	private String mPhone;
	private String mCode;
	private String mNewPassword;

	@Override
	public ForgetModel setPhone(String phone) {
		mPhone = phone;
		return this;
	}

	@Override
	public ForgetModel setCode(String code) {
		mCode = code;
		return this;
	}

	@Override
	public ForgetModel setPassword(String newPassword) {
		// Stored already MD5-hashed, as Membership.login does for login passwords, so the raw text
		// is not kept.
		mNewPassword = StringUtils.getMd5(newPassword);
		return this;
	}

	@Override
	public BooleanResponse sendCode() {
		// Only the phone is read when requesting a reset code.
		AccountService.SendCodeParam param = 
				new AccountService.SendCodeParam();
		param.username = mPhone;
		
		AccountService service = TelviZoClient.service(AccountService.class);
		return service.sendCodeForResetPassword(param);
	}

	@Override
	public BooleanResponse resetPassword() {
		AccountService.ResetPasswordParam param = 
				new AccountService.ResetPasswordParam();
		param.username = mPhone;
		param.code = mCode;
		param.password = mNewPassword;
		
		AccountService service = TelviZoClient.service(AccountService.class);
		return service.resetPassword(param);
	}
}

/*
 * Password-reset model: chained setters collect phone, code and new password, then sendCode
 * requests a code and resetPassword submits them.
 */
package com.telvizo.client.api.account.model;

import com.telvizo.client.api.response.BooleanResponse;
import com.telvizo.client.mvp.BaseModel;

public interface ForgetModel extends BaseModel {
	public ForgetModel setPhone(String phone);
	public ForgetModel setCode(String code);
	public ForgetModel setPassword(String newPassword);

	public BooleanResponse sendCode();
	public BooleanResponse resetPassword();
}

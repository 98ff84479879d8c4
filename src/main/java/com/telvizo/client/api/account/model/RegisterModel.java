/*
 * Registration model: each setter stores one field and returns the model so calls chain, and
 * sendCode, register and improve then send the collected fields. Callers must set the fields an
 * operation reads before calling it.
 */
package com.telvizo.client.api.account.model;

import com.telvizo.client.api.response.BooleanResponse;
import com.telvizo.client.api.response.ProfileResponse;
import com.telvizo.client.api.response.TokenResponse;
import com.telvizo.client.mvp.BaseModel;

public interface RegisterModel extends BaseModel {
	public RegisterModel setPassword(String password);
	public RegisterModel setMobile(String mobile);
	public RegisterModel setName(String name);
	public RegisterModel setCode(String code);
	
	public RegisterModel setIdentity(int identity);
	public RegisterModel setOrg_Type(String org_Type);
	public RegisterModel setOrganization(String organization);
	public RegisterModel setOrganizationId(String organizationId);
	public RegisterModel setDepartment1(String department1);
	public RegisterModel setDepartmentId1(String departmentId1);
	public RegisterModel setDepartment2(String department2);
	public RegisterModel setDepartmentId2(String departmentId2);
	public RegisterModel setTitle_Type(String title_Type);
	public RegisterModel setTitle(String title);
	public RegisterModel setStartTime(String startTime);
	public RegisterModel setEndTime(String endTime);

    public RegisterModel setProvince(String customProvince);

    public RegisterModel setInviter(String inviter);

    /**
     * Requests a verification code for the mobile set earlier.
     */
    public BooleanResponse sendCode();
	/**
	 * Creates the account from the collected fields and returns a token response.
	 */
	public TokenResponse register();
	/**
	 * Sends the personal and organization fields and returns a profile response.
	 */
	public ProfileResponse improve();

}

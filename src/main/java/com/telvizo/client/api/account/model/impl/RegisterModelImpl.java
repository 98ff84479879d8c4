/*
 * Collects registration fields through chained setters and turns them into AccountService
 * requests: sendCode sends only the mobile, register sends nearly everything to create the
 * account, and improve sends the personal and organization fields. Each request method reads the
 * fields at call time, so setters must run first; fields never set go out as null, or 0 for
 * identity. sendCode goes through TelviZoClient.service while register and improve use
 * TelviZoClient.api.
 */
package com.telvizo.client.api.account.model.impl;

import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.account.model.RegisterModel;
import com.telvizo.client.api.response.BooleanResponse;
import com.telvizo.client.api.response.ProfileResponse;
import com.telvizo.client.api.response.TokenResponse;
import com.telvizo.client.api.service.AccountService;
import com.telvizo.client.mvp.AbstractModel;

public class RegisterModelImpl extends AbstractModel implements RegisterModel {
	private String mobile;
	private String password;
	private String name;
	private String code;

	/**
	 * Sent as user_type after conversion to text in register.
	 */
	private int identity;
	private String org_type;
	private String organization;
	private String organization_id;
	private String department1;
	private String department_id1;
	private String department2;
	private String department_id2;
	private String title_type;
	private String title;
	private String province;
	/**
	 * Start and end times are kept as strings and sent unparsed as start_time and end_time.
	 */
	private String starttime;
	private String endtime;
    private String inviter;

	@Override
	public RegisterModel setIdentity(int identity) {
		this.identity = identity;
		return this;
	}

	@Override
	public RegisterModel setName(String name) {
		this.name = name;
		return this;
	}

	@Override
	public RegisterModel setOrg_Type(String org_Type) {
		this.org_type = org_Type;
		return this;
	}

	@Override
	public RegisterModel setOrganization(String organization) {
		this.organization = organization;
		return this;
	}

	@Override
	public RegisterModel setOrganizationId(String organizationId) {
		this.organization_id = organizationId;
		return this;
	}

	@Override
	public RegisterModel setDepartment1(String department1) {
		this.department1 = department1;
		return this;
	}

	@Override
	public RegisterModel setDepartmentId1(String departmentId1) {
		this.department_id1 = departmentId1;
		return this;
	}

	@Override
	public RegisterModel setDepartment2(String department2) {
		this.department2 = department2;
		return this;
	}

	@Override
	public RegisterModel setDepartmentId2(String departmentId2) {
		this.department_id2 = departmentId2;
		return this;
	}

	@Override
	public RegisterModel setTitle_Type(String title_Type) {
		this.title_type = title_Type;
		return this;
	}

	@Override
	public RegisterModel setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	public RegisterModel setStartTime(String startTime) {
		this.starttime = startTime;
		return this;
	}

	@Override
	public RegisterModel setEndTime(String endTime) {
		this.endtime = endTime;
		return this;
	}

	@Override
	public RegisterModel setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	@Override
	public RegisterModel setCode(String code) {
		this.code = code;
		return this;
	}

	@Override
	public RegisterModel setPassword(String password) {
		this.password = password;
		return this;
	}

    @Override
    public RegisterModel setInviter(String inviter) {
        this.inviter = inviter;
        return this;
    }

    @Override
	public RegisterModel setProvince(String customProvince) {
		this.province = customProvince;
		return this;
	}

	/**
	 * Only the mobile number is read; every other field is ignored.
	 */
	@Override
	public BooleanResponse sendCode() {
		AccountService.SendVerifyCodeParam param = new AccountService.SendVerifyCodeParam();
		param.mobile = mobile;
		
		AccountService service = TelviZoClient.service(AccountService.class);
		return service.sendCodeForRegister(param);
	}

	/**
	 * Unlike register, sends no mobile, password, code, inviter or identity.
	 */
	@Override
	public ProfileResponse improve() {
		AccountService.RegisterUserExperienceParam param = new AccountService.RegisterUserExperienceParam();
		param.realname = name;
		param.organization = organization;
		param.organization_id = organization_id;
		param.title = title;
		param.title_type = title_type;
		param.start_time = starttime;
		param.end_time = endtime;
		// The array always has two entries, each carrying one name and id pair; the second is
		// built even when its fields were never set, so it then holds nulls.
		param.departments = new AccountService.DepartmentParam[2];
		
		param.departments[0]=new AccountService.DepartmentParam();
		param.departments[0].department = department1;
		param.departments[0].department_id = department_id1;
		param.departments[1]=new AccountService.DepartmentParam();
		param.departments[1].department = department2;
		param.departments[1].department_id = department_id2;
		
		param.province = province;
		// org_type must be decimal integer text: Integer.valueOf throws NumberFormatException when
		// it is null or not a number, for example when setOrg_Type was never called.
		param.org_type = Integer.valueOf(org_type);
		
		AccountService service = TelviZoClient.api(AccountService.class);
		return service.improveInformation(param);
	}

	@Override
	public TokenResponse register() {
		AccountService.RegisterUserParam param = new AccountService.RegisterUserParam();
		param.real_name = name;
		param.mobile = mobile;
		param.password = password;
		param.verify_code = code;
        param.referrer = inviter;
		// Concatenation with an empty string turns identity into text, so 3 becomes "3" and an
		// unset identity becomes "0".
		param.user_type = identity + "";
		param.organization = organization;
		param.organization_id = organization_id;
		param.title = title;
		param.title_type = title_type;
		param.start_time = starttime;
		param.end_time = endtime;
		param.province = province;
		// Same precondition as in improve: a null or non-numeric org_type throws before any
		// request is sent.
		param.org_type = Integer.valueOf(org_type);
        /** Department */
        param.departments = new AccountService.DepartmentParam[2];

        // Same two-entry department layout as improve.
        param.departments[0] = new AccountService.DepartmentParam();
        param.departments[0].department = department1;
        param.departments[0].department_id = department_id1;
        param.departments[1] = new AccountService.DepartmentParam();
        param.departments[1].department = department2;
        param.departments[1].department_id = department_id2;

		// Returns the token response directly; this method does not store it in Membership.
		AccountService service = TelviZoClient.api(AccountService.class);
		return service.registerUser(param);
	}
}

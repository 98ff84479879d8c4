/*
 * Retrofit interface for account endpoints: profile lookup, login, registration, password reset,
 * verification codes, IM credentials and server lists, plus organization, department and region
 * searches. Each method returns its response type directly instead of taking a callback, so
 * Retrofit runs it synchronously on the calling thread. The nested classes are the @Body objects,
 * and their public field names become the JSON keys that are sent.
 */
package com.telvizo.client.api.service;

import com.telvizo.client.api.response.BooleanResponse;
import com.telvizo.client.api.response.DepartmentResponse;
import com.telvizo.client.api.response.IMAccessTokenResponse;
import com.telvizo.client.api.response.IMHostListResponse;
import com.telvizo.client.api.response.OrganizationResponse;
import com.telvizo.client.api.response.ProfileResponse;
import com.telvizo.client.api.response.RegionResponse;
import com.telvizo.client.api.response.TokenResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AccountService {

    @GET("/user/profile/{id}")
    ProfileResponse getProfile(@Path(value = "id") String id);

    @POST("/user/register/all")
    TokenResponse registerUser(@Body RegisterUserParam param);

    @GET("/im/password/_refresh")
    IMAccessTokenResponse getIMPassword();

    @POST("/user/login")
    TokenResponse auth(@Body UserParam param);

    @POST("/user/_send_password_reset_code")
    BooleanResponse sendCodeForResetPassword(@Body SendCodeParam param);

    @POST("/user/_reset_password")
    BooleanResponse resetPassword(@Body ResetPasswordParam param);

    @POST("/user/register/_send_verify_sms")
    BooleanResponse sendCodeForRegister(@Body SendVerifyCodeParam param);

    @POST("/user/register/experience")
    ProfileResponse improveInformation(@Body RegisterUserExperienceParam param);
    
    @GET("/org/_search")
    OrganizationResponse organizationInformation(@Query("pn") long offset, @Query("size") int size, @Query("type") int type, @Query("province") String province, @Query("keyword") String keyword);

    /**
     * Every filter except the paging values is a string, so any of them passed as null is omitted
     * from the query.
     */
    @GET("/dept/_search")
    DepartmentResponse departmentInformation(@Query("pn") long offset, @Query("size") int size, @Query("parent_id") String parentId, @Query("org_id") String orgId, @Query("org_name") String org_name, @Query("org_type") String org_type, @Query("user_type") String user_type, @Query("q") String q, @Query("level") String level);

    @GET("/province/_search")
    RegionResponse regionInformation(@Query("pn") long offset, @Query("size") int size, @Query("org_type") int type);

    @GET("/im/servers")
    IMHostListResponse getIMServers();

    class UserParam{
        public String username;
        public String password;
    }

    class SendCodeParam{
        /**
         * Defaults to mobile, so a caller only needs to set username.
         */
        public String type="mobile";
        public String username;
    }

    class SendVerifyCodeParam{
        public String mobile;
    }

    class ResetPasswordParam{
        public String type="mobile";
        public String username;
        public String code;
        public String password;
    }

    /**
     * Full registration body. reg_type starts as "1", and org_type, being a primitive, holds 0
     * unless set, so both always carry a value.
     */
    class RegisterUserParam{
        public String reg_type="1";
        public String referrer;
        public String verify_code;
        public String user_type;
        public String mobile;
        public String real_name;
        public String password;
        public String email;
        public String title;
        public String title_type;
        public String province;
        public String organization;
        public String organization_id;
        public DepartmentParam[] departments;
        public String start_time;
        public String end_time;
        public int org_type;
        public String invite_code;
    }

    /**
     * Element type for the departments arrays of both registration bodies.
     */
    class DepartmentParam {
        public String department_id;
        public String department;
    }

    /**
     * Experience body for improveInformation. The name key here is realname, not the real_name
     * used by RegisterUserParam.
     */
    class RegisterUserExperienceParam{
        public String title;
        public String title_type;
        public String realname;

        public String province;
        public String organization;
        public String organization_id;
        public String experience_code;
        public String start_time;
        public String end_time;
        public int org_type;
        public DepartmentParam[] departments;        /** 具体科室*/
    }
}

/*
 * Contract for the user's own data: proving an identity with certiCode for an experience and
 * organization, listing identities, and reading points. Each delivers its result through a
 * RequestCallback typed by clazz.
 */
package com.telvizo.client.api.manager;

import android.content.Context;

import com.telvizo.client.service.RequestCallback;

public interface IMy {

    /**
     * 根据人脉通证明
     */
    public <T> void authIdentityByMedCode(final Context context, final Class<T> clazz, int userType,long experienceId, String certiCode, String organization, RequestCallback<T> requestCallback);

    /**
     * 获取我的用户身份
     */
    public <T> void getUserIdentities(final Context context, final Class<T> clazz, RequestCallback<T> requestCallback);

    /**
     * 获取我的积分值
     */
    public <T> void getPoint(final Context context, final Class<T> clazz, RequestCallback<T> requestCallback);

}

/*
 * Profile-area calls over the inherited MedManager helpers: identity and point data are fetched
 * with GETs, and a certification code is submitted as a posted AutoCodeRequest body. Each result
 * is parsed into clazz and delivered to the callback.
 */
package com.telvizo.client.api.manager.impl;

import android.content.Context;

import com.telvizo.client.api.manager.IMy;
import com.telvizo.client.api.manager.MedManager;
import com.telvizo.client.beans.param.AutoCodeRequest;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.service.RequestCallback;

public class MyManager extends MedManager implements IMy {

	private static final String TAG = MyManager.class
			.getSimpleName();

	@Override
	public <T> void getUserIdentities(Context context, final Class<T> clazz, final RequestCallback<T> resultCallback) {
        // Both nulls go to the inherited getRequest overload that takes two extra arguments.
        getRequest(context, UrlConfig.URL_V1_CERTIFICATION, clazz, null, null, resultCallback);
    }

	@Override
	public <T> void authIdentityByMedCode(Context context, final Class<T> clazz, int userType, long experienceId, String certiCode, String organization, final RequestCallback<T> resultCallback){
		// Arguments are packed into AutoCodeRequest in this order, with an empty string and null
		// filling the two slots this method does not take.
		AutoCodeRequest autoCodeRequest=new AutoCodeRequest(userType,"",experienceId,certiCode,organization,null);
		postRequest(context, UrlConfig.URL_V1_CERTIFICATION_APPLY, clazz, getBody(autoCodeRequest), resultCallback);
	}
	@Override
	public <T> void getPoint(Context context, final Class<T> clazz, final RequestCallback<T> resultCallback) {
		getRequest(context, UrlConfig.URL_V1_GET_POINT, clazz, null, null, resultCallback);
	}


}

/*
 * Contact calls built on the inherited MedManager helpers: matched contacts are fetched with a
 * GET, and uploaded contacts are posted as a body built by getBody. Each result is parsed into
 * clazz and handed to the callback.
 */
package com.telvizo.client.api.manager.impl;

import android.content.Context;

import com.telvizo.client.api.manager.ICircle;
import com.telvizo.client.api.manager.MedManager;
import com.telvizo.client.beans.bean.ContactUploadInfo;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.service.RequestCallback;

public class CircleManager extends MedManager implements ICircle {

	@Override
	public <T> void getMatchContact(Context context, final Class<T> clazz, final RequestCallback<T> resultCallback) {
		String url ="http://test.api.clinic.example/v2/connection/contacts?from=0&size=50&timestamp=1438178338";
		getRequest(context, url, clazz, resultCallback);
	}

	public <T> void importContact(Context context, final Class<T> clazz, ContactUploadInfo contactBean, final RequestCallback<T> resultCallback) {
			// getBody turns the bean into the request body before it is posted to the
			// contact-import URL.
			postRequest(context, UrlConfig.URL_V1_CONTACT_IMPORT, clazz, getBody(contactBean), resultCallback);
	}
}

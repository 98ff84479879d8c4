/*
 * Contract for fetching matched contacts; the response is parsed to clazz and passed to the
 * callback.
 */
package com.telvizo.client.api.manager;

import android.content.Context;

import com.telvizo.client.service.RequestCallback;

public interface ICircle {
    /**
     * 获取匹配的联系人
     */
    public <T> void getMatchContact(final Context context, final Class<T> clazz, RequestCallback<T> requestCallback);

}

/*
 * Login contract: the result arrives as type T, given by clazz, through the callback rather than
 * as a return value.
 */
package com.telvizo.client.api.manager;

import android.content.Context;

import com.telvizo.client.service.RequestCallback;

public interface IAccount {
    public <T> void login(final Context context, final Class<T> clazz, final String username, final String password, RequestCallback<T> requestCallback);
}

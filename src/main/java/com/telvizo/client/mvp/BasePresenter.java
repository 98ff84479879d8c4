/*
 * Abstract presenter that binds the app's view, model and response types to the framework
 * presenter. Its negative constants, -1 and -2, are the request codes named for database and API
 * requests.
 */
package com.telvizo.client.mvp;

import android.app.mvp.framework.AbstractPresenter;

public abstract class BasePresenter<V extends BaseView, M extends BaseModel, R extends BaseResponse>
        extends AbstractPresenter<V, M, R> {
    public static final int REQUEST_CODE_FOR_DB = -1;
    public static final int REQUEST_CODE_FOR_API = -2;

    protected BasePresenter(V view) {
        super(view);
    }
}

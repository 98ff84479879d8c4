/*
 * onRequest produces a response per request code; onSuccess and onError receive its outcome.
 */
package android.app.mvp.core;

import android.app.mvp.MvpException;

public interface IRequest<T extends IResponse> {
    T onRequest(int request_code);

    void onSuccess(int request_code, T t);

    void onError(int request_code, MvpException e);
}

/*
 * Presenter contract: run an IRequest under a request code, synchronously or asynchronously, and
 * cancel a running request.
 */
package android.app.mvp.framework;

import android.app.mvp.core.IRequest;
import android.app.mvp.core.IResponse;

public interface IPresenter {
    <T extends IResponse> IPresenter performRequest(IRequest<T> request, int request_code, boolean async);

    boolean cancelRequest(boolean mayInterruptIfRunning);
}

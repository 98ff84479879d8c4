/*
 * Base presenter that holds its view only weakly, so a discarded view can still be garbage
 * collected, and that acts as its own request callback. Subclasses supply the model plus onRequest
 * and onSuccess, while onError here forwards failures to the view. The sync and async variants all
 * route to the inherited performRequest overloads with async set to false or true, and every entry
 * point returns this for chaining.
 */
package android.app.mvp.framework;

import android.app.mvp.MvpException;
import android.app.mvp.core.IRequest;
import android.app.mvp.core.IResponse;

import java.lang.ref.WeakReference;

public abstract class AbstractPresenter<V extends IView, M extends IModel
        , R extends IResponse>
        extends Presenter
        implements IRequest<R> {

    protected abstract M getModel();

    /**
     * Returns null once the view has been collected, so callers must check it as onError does.
     */
    protected V getView() {
        return mView.get();
    }

    private final WeakReference<V> mView;

    protected AbstractPresenter(V view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void onError(int request_code, MvpException e) {
        // The view is read once into a local so it cannot vanish between the null check and the
        // call.
        V view = getView();
        if (view != null) {
            view.onError(request_code, e.getCode(), e.getMessage());
        }
    }

    public AbstractPresenter performRequest(boolean async) {
        // Passes this presenter as the IRequest, so its own onRequest, onSuccess and onError
        // handle the call.
        performRequest(this, async);
        return this;
    }

    public AbstractPresenter performRequest(int request_code, boolean async) {
        performRequest(this, request_code, async);
        return this;
    }

    @Deprecated
    public AbstractPresenter sync() {
        performRequest(false);
        return this;
    }

    @Deprecated
    public AbstractPresenter sync(int request_code) {
        performRequest(request_code, false);
        return this;
    }

    @Deprecated
    public <T extends IResponse> AbstractPresenter sync(IRequest<T> request) {
        performRequest(request, false);
        return this;
    }

    @Deprecated
    public <T extends IResponse> AbstractPresenter sync(IRequest<T> request, int request_code) {
        performRequest(request, request_code, false);
        return this;
    }

    @Deprecated
    public AbstractPresenter async() {
        performRequest(true);
        return this;
    }

    @Deprecated
    public AbstractPresenter async(int request_code) {
        performRequest(request_code, true);
        return this;
    }

    @Deprecated
    public <T extends IResponse> AbstractPresenter async(IRequest<T> request) {
        performRequest(request, true);
        return this;
    }

    @Deprecated
    public <T extends IResponse> AbstractPresenter async(IRequest<T> request, int request_code) {
        performRequest(request, request_code, true);
        return this;
    }
}

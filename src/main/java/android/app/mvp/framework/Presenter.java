/*
 * Runs an IRequest either inline on the calling thread or on a shared cached thread pool, then
 * hands the outcome to deliver, which picks onSuccess or onError. Async outcomes are posted to the
 * main looper and dropped there if cancelRequest ran in between, which the volatile cancel flag
 * and generation counter detect. Submitted futures are kept in a list under its own lock so
 * cancelRequest can cancel and clear them.
 */
package android.app.mvp.framework;

import android.app.mvp.MvpException;
import android.app.mvp.MvpHandler;
import android.app.mvp.core.IRequest;
import android.app.mvp.core.IResponse;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a request (on a worker when async) and hands success or error back on the main thread.
 */
public abstract class Presenter implements IPresenter {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<Future<?>> mTasks = new ArrayList<>();
    private volatile boolean mCancelled;
    private volatile int mGeneration;

    public <T extends IResponse> Presenter performRequest(IRequest<T> request, boolean async) {
        return performRequest(request, 0, async);
    }

    @Override
    public <T extends IResponse> Presenter performRequest(final IRequest<T> request, final int request_code, boolean async) {
        // Clearing the flag lets the presenter be reused after a cancel; results from older tasks
        // are still filtered out by the generation check.
        mCancelled = false;
        // Snapshot taken at submission; cancelRequest increments mGeneration, so a task submitted
        // before a cancel fails the equality test even after a later call has reset mCancelled.
        final int generation = mGeneration;
        if (!async) {
            deliver(request, request_code, execute(request, request_code));
            return this;
        }
        // Guarded so that adding a future and cancelRequest's iterate-and-clear never overlap.
        synchronized (mTasks) {
            mTasks.add(EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    final Object result = execute(request, request_code);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread at delivery time, so a cancel that lands
                            // while the worker is still running also suppresses the callback.
                            if (!mCancelled && generation == mGeneration) {
                                deliver(request, request_code, result);
                            }
                        }
                    });
                }
            }));
        }
        return this;
    }

    /** Returns the response, or the exception the request threw. */
    private static <T extends IResponse> Object execute(IRequest<T> request, int request_code) {
        // Catching Exception turns any failure into a return value, so the worker never dies with
        // it and deliver can tell outcomes apart by type.
        try {
            return request.onRequest(request_code);
        } catch (Exception e) {
            return e;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends IResponse> void deliver(IRequest<T> request, int request_code, Object result) {
        // Other exceptions are wrapped with code -1; the global MvpHandler sees the error first,
        // and its return value does not stop onError from running.
        if (result instanceof Exception) {
            MvpException error = result instanceof MvpException ? (MvpException) result
                    : new MvpException((Exception) result);
            MvpHandler.handle(request_code, error);
            request.onError(request_code, error);
        } else if (result == null) {
            request.onError(request_code, new MvpException(-1, null));
        } else {
            T response = (T) result;
            // A response that arrived but reports failure becomes an MvpException carrying its own
            // code and error text.
            if (response.isSuccess()) {
                request.onSuccess(request_code, response);
            } else {
                request.onError(request_code, new MvpException(response.getCode(), response.getError()));
            }
        }
    }

    @Override
    public boolean cancelRequest(boolean mayInterruptIfRunning) {
        // Both flags change before any future is cancelled, so a result already posted to the main
        // thread is discarded when it runs.
        mCancelled = true;
        mGeneration++;
        boolean cancelled = false;
        synchronized (mTasks) {
            for (Future<?> task : mTasks) {
                // True if at least one future accepted the cancel; finished tasks return false,
                // yet their posted results are still dropped by the generation check.
                cancelled |= task.cancel(mayInterruptIfRunning);
            }
            mTasks.clear();
        }
        return cancelled;
    }
}

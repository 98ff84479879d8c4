/*
 * Keeps paging state for each request code: a stored page, an optional size and a pending Paging
 * offset. The overloads that take no code use request code 0. paging() sets the offset and returns
 * the page to request. onSuccess passes that page to the subclass, stores it and resets the offset
 * to Reload, while onError only resets the offset.
 */
package com.telvizo.client.mvp;

import android.app.mvp.MvpException;

import java.util.HashMap;
import java.util.Map;

public abstract class PagePresenter<V extends BaseView, M extends BasePageModel, R extends BaseResponse> extends BasePresenter<V, M,
        R> {
    private final Map<Integer, Long> mPaging = new HashMap<>();
    private final Map<Integer, Long> mPage = new HashMap<>();
    private final Map<Integer, Integer> mSize = new HashMap<>();
    private final Long mDefaultPaging = Paging.Reload.getValue();
    private final int mDefaultPage;
    private final int mDefaultSize;

    /**
     * The shorter constructors default to page 1 and size 20.
     */
    protected PagePresenter(V view, final int page, final int size) {
        super(view);
        mDefaultPage = page;
        mDefaultSize = size;
    }

    protected PagePresenter(V view, final int page) {
        this(view, page, 20);
    }

    protected PagePresenter(V view) {
        this(view, 1);
    }

    protected int getSize(final int request_code) {
        return mSize.containsKey(request_code) ? mSize.get(request_code) : mDefaultSize;
    }

    protected long getPage(final int request_code) {
        return mPage.containsKey(request_code) ? mPage.get(request_code) : mDefaultPage;
    }

    protected PagePresenter paged(final int request_code, final boolean inc) {
        if (inc) {
            mPage.put(request_code, newPage(request_code));
        }
        mPaging.put(request_code, mDefaultPaging);
        return this;
    }

    protected long paging(final int request_code, final Paging paging) {
        mPaging.put(request_code, paging.getValue());
        return newPage(request_code);
    }

    /**
     * With page 1 stored, Next gives 1 + 1 = 2 and Reload gives 1, while the null offset of
     * Refresh returns the default page whatever page is stored.
     */
    protected long newPage(final int request_code) {
        final Long paging = mPaging.containsKey(request_code) ? mPaging.get(request_code) : mDefaultPaging;
        final long page = getPage(request_code);
        return paging == null ? mDefaultPage : paging + page;
    }

    protected int getSize() {
        return this.getSize(0);
    }

    protected long getPage() {
        return this.getPage(0);
    }

    protected PagePresenter paged(final boolean inc) {
        return this.paged(0, inc);
    }

    protected long paging(final Paging paging) {
        return this.paging(0, paging);
    }

    protected long newPage() {
        return this.newPage(0);
    }

    @Override
    public void onSuccess(final int request_code, R response) {
        final Long paging = mPaging.containsKey(request_code) ? mPaging.get(request_code) : mDefaultPaging;
        // The page is computed before paged(true) runs, so the subclass sees the page it asked
        // for, and that page is then stored as current.
        onSuccess(request_code, this.newPage(request_code), paging, response);
        paged(request_code, true);
    }

    @Override
    public void onError(int request_code, MvpException error) {
        super.onError(request_code, error);
        // The stored page is kept, so a failed Next can be retried.
        paged(request_code, false);
    }

    public abstract void onSuccess(final int request_code, final long page, final Long paging, R response);

    protected boolean hasMore(final int request_code, R response) {
        return true;
    }
}

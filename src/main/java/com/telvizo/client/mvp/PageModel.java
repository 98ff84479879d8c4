/*
 * Model that holds the page number and page size for a paged request. setPage stores both values
 * and returns this, so calls can chain.
 */
package com.telvizo.client.mvp;

import android.app.mvp.framework.IPageModel;

public class PageModel extends AbstractModel implements IPageModel {
    private long mPage;
    private int mSize;

    @Override
    public PageModel setPage(long page, int size) {
        mPage = page;
        mSize = size;
        return this;
    }

    public long getPage() {
        return mPage;
    }

    public int getSize() {
        return mSize;
    }
}

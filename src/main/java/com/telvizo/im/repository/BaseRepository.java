/*
 * Keeps an ordered in-memory list of items plus the IMContext fetched once from the provider at
 * construction; subclasses read and change mData directly and use the context for their queries.
 */
package com.telvizo.im.repository;

import com.telvizo.im.IMContext;
import com.telvizo.im.app.IMContextProvider;

import java.util.ArrayList;
import java.util.List;

public class BaseRepository<T> {
    protected final List<T> mData = new ArrayList<>();
    private final IMContext mContext;

    public BaseRepository(IMContextProvider provider) {
        mContext = provider.getIMContext();
    }

    protected IMContext getIMContext() {
        return mContext;
    }

    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    public boolean add(T item) {
        return mData.add(item);
    }

    /**
     * With addToTail false the batch is inserted at index 0 in its own order: [c,d] into [a,b]
     * gives [c,d,a,b].
     */
    public boolean add(final List<T> items, boolean addToTail) {
        return addToTail ? mData.addAll(items) : mData.addAll(0, items);
    }

    public T first() {
        return isEmpty() ? null : getItem(0);
    }

    public T last() {
        return isEmpty() ? null : getItem(getCount() - 1);
    }
}

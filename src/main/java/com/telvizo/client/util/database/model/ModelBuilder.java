package com.telvizo.client.util.database.model;

import android.database.Cursor;

/**
 * The interface Model builder.
 *
 * @param <T> the type parameter
 */
public interface ModelBuilder<T>
{
    /**
     * Build model t.
     *
     * @param from the from
     * @return the t
     */
    public T buildModel( final Cursor from );
}

package com.telvizo.client.util.database.model;

import android.database.Cursor;

/**
 * The interface Model patcher.
 *
 * @param <T> the type parameter
 */
public interface ModelPatcher<T>
{
    /**
     * Patch object.
     *
     * @param cursor    the cursor
     * @param patchable the patchable
     */
    public void patchObject( final Cursor cursor, final T patchable );
}

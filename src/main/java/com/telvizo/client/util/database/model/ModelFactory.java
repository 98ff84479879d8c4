package com.telvizo.client.util.database.model;

import android.content.ContentValues;

/**
 * The interface Model factory.
 *
 * @param <T> the type parameter
 */
public interface ModelFactory<T>
        extends ModelBuilder<T>
{
    /**
     * Extract from model.
     *
     * @param model the model
     * @return the content values
     */
    public ContentValues extractFromModel( T model );
}

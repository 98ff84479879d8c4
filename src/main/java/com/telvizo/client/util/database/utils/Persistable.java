package com.telvizo.client.util.database.utils;

/**
 * Some {@link java.lang.Object Objects} are associated with a known persistent value.
 */
public interface Persistable
{
    /**
     * Get the persistent value of this Persistable.
     *
     * @return the persistable value
     */
    String getPersistableValue();
}

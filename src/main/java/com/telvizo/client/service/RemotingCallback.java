/*
 * Steps for one background job: optional setup, the work itself, then handling its result.
 */
package com.telvizo.client.service;

public abstract class RemotingCallback<T> {
    public void onPreExecute() {
    }

    public abstract T onBackground();

    public abstract void onPostExecute(final T o);
}

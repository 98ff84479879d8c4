/*
 * AsyncTask adapter that passes its three phases to a RemotingCallback. onPreExecute and
 * onPostExecute run on the main thread, and onBackground runs on a worker thread. A null callback
 * turns every step into a no-op and makes the result null.
 */
package com.telvizo.client.service;

import android.os.AsyncTask;

public class RemotingTask<T> extends AsyncTask<Void, Void, T> {
    private RemotingCallback<T> mCallback;

    public RemotingTask(final RemotingCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallback != null) {
            mCallback.onPreExecute();
        }
    }

    @Override
    protected T doInBackground(final Void... params) {
        return mCallback != null ? mCallback.onBackground() : null;
    }

    @Override
    protected void onPostExecute(final T t) {
        super.onPostExecute(t);
        if (mCallback != null) {
            mCallback.onPostExecute(t);
        }
    }
}

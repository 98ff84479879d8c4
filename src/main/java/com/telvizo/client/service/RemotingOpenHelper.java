/*
 * Holds the latest RemotingTask. open starts a new task for the callback, and exit cancels that
 * task with interruption and then drops the reference.
 */
package com.telvizo.client.service;

public class RemotingOpenHelper<T> {

    private RemotingTask<T> mRemotingTask;

    public void open(final RemotingCallback<T> callback) {
        mRemotingTask = new RemotingTask<T>(callback);
        mRemotingTask.execute();
    }

    public void exit() {
        if (mRemotingTask != null && !mRemotingTask.isCancelled()) {
            mRemotingTask.cancel(true);
            mRemotingTask = null;
        }
    }

}

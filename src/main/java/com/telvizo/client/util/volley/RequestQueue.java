package com.telvizo.client.util.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A request dispatch queue with a thread pool of dispatchers. Responses are delivered on the
 * main thread.
 */
public class RequestQueue {

	/** Number of network request dispatcher threads to start. */
	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

	/** The set of all requests currently being processed by this RequestQueue. */
	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

	/** The queue of requests that are actually going out to the network. */
	private final BlockingQueue<Request<?>> mNetworkQueue = new LinkedBlockingQueue<Request<?>>();

	private final Network mNetwork;
	private final ResponseDelivery mDelivery;
	private final NetworkDispatcher[] mDispatchers;

	public RequestQueue(Network network) {
		mNetwork = network;
		mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
		mDispatchers = new NetworkDispatcher[DEFAULT_NETWORK_THREAD_POOL_SIZE];
	}

	/**
	 * Starts the dispatchers in this queue.
	 */
	public void start() {
		for (int i = 0; i < mDispatchers.length; i++) {
			mDispatchers[i] = new NetworkDispatcher(mNetworkQueue, mNetwork, mDelivery);
			mDispatchers[i].start();
		}
	}

	/**
	 * Cancels all requests in this queue with the given tag.
	 */
	public void cancelAll(Object tag) {
		synchronized (mCurrentRequests) {
			for (Request<?> request : mCurrentRequests) {
				if (request.getTag() == tag) {
					request.cancel();
				}
			}
		}
	}

	/**
	 * Adds a Request to the dispatch queue.
	 */
	public <T> Request<T> add(Request<T> request) {
		request.setRequestQueue(this);
		synchronized (mCurrentRequests) {
			mCurrentRequests.add(request);
		}
		mNetworkQueue.add(request);
		return request;
	}

	/**
	 * Called from {@link Request#finish()}, indicating that processing of the given request has
	 * finished.
	 */
	void finish(Request<?> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.remove(request);
		}
	}
}

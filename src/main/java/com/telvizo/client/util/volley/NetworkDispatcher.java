package com.telvizo.client.util.volley;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Thread that takes requests from the queue, performs them with the {@link Network}, parses the
 * responses and posts them (or the errors) to the {@link ResponseDelivery}.
 */
public class NetworkDispatcher extends Thread {
	private final BlockingQueue<Request<?>> mQueue;
	private final Network mNetwork;
	private final ResponseDelivery mDelivery;

	public NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, ResponseDelivery delivery) {
		mQueue = queue;
		mNetwork = network;
		mDelivery = delivery;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Request<?> request;
			try {
				request = mQueue.take();
			} catch (InterruptedException e) {
				return;
			}

			try {
				// 已取消的请求不再发出
				if (request.isCanceled()) {
					request.finish();
					continue;
				}
				NetworkResponse networkResponse = mNetwork.performRequest(request);
				Response<?> response = request.parseNetworkResponse(networkResponse);
				mDelivery.postResponse(request, response);
			} catch (VolleyError volleyError) {
				mDelivery.postError(request, request.parseNetworkError(volleyError));
			} catch (Exception e) {
				mDelivery.postError(request, new VolleyError(e));
			}
		}
	}
}

/*
 * Hands parsed results and errors from worker threads to the Handler's thread. Each post wraps the
 * request, the response and an optional follow-up runnable in one task. The task skips callbacks
 * for canceled requests and otherwise calls the success or error callback. It then finishes the
 * request unless the response is intermediate, and finally runs the follow-up.
 */
package com.telvizo.client.util.volley;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Delivers responses and errors through a Handler, i.e. on the thread of its Looper.
 */
public class ExecutorDelivery implements ResponseDelivery {
	private final Executor mResponsePoster;

	public ExecutorDelivery(final Handler handler) {
		// Executor adapter, so every delivery goes through handler.post in posting order.
		mResponsePoster = new Executor() {
			@Override
			public void execute(Runnable command) {
				handler.post(command);
			}
		};
	}

	@Override
	public void postResponse(Request<?> request, Response<?> response) {
		postResponse(request, response, null);
	}

	@Override
	public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
		mResponsePoster.execute(new ResponseDeliveryRunnable(request, response, runnable));
	}

	@Override
	public void postError(Request<?> request, VolleyError error) {
		// Errors are wrapped as a failed Response so that one task type handles both paths.
		Response<?> response = Response.error(error);
		mResponsePoster.execute(new ResponseDeliveryRunnable(request, response, null));
	}

	@SuppressWarnings("rawtypes")
	private static class ResponseDeliveryRunnable implements Runnable {
		private final Request mRequest;
		private final Response mResponse;
		private final Runnable mRunnable;

		public ResponseDeliveryRunnable(Request request, Response response, Runnable runnable) {
			mRequest = request;
			mResponse = response;
			mRunnable = runnable;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			// 请求已取消则不回调
			if (mRequest.isCanceled()) {
				// A canceled request is still finished, but its follow-up runnable is not run.
				mRequest.finish();
				return;
			}

			if (mResponse.isSuccess()) {
				mRequest.deliverResponse(mResponse.result);
			} else {
				mRequest.deliverError(mResponse.error);
			}

			if (!mResponse.intermediate) {
				mRequest.finish();
			}

			if (mRunnable != null) {
				mRunnable.run();
			}
		}
	}
}

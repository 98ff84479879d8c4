/*
 * Sends a like or an unlike for one Subject as a background request, using its id and type. price
 * chooses which request to send from the current state. Each request runs in its own AsyncTask,
 * and a non-null LikeObject is reported on the UI thread to the registered listener together with
 * Constants.SUPPORT or SUPPORT_NOT. A null result produces no callback. The listener is used
 * without a null check, so set it before calling price.
 */
package com.telvizo.client.util;

import android.os.AsyncTask;

import com.telvizo.client.beans.bean.LikeObject;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.service.RemotingFeedService;

public class PriceHelper {
	private PriceStatusListener		priceStatusListener;
	// 交互实体对象
	private Subject						subject;

	public PriceHelper(final Subject subjectObjcet) {
		this.subject = subjectObjcet;
	}

	/**
	 * hasPriced is the current state: true sends an unlike and false sends a like.
	 */
	public void price(boolean hasPriced) {
		// 取消赞
		if (hasPriced) {
			new DiscussUnSupportAsyncTask().execute();
		}
		// 赞
		else {
			new DiscussSupportAsyncTask().execute();
		}
	}

	/**
	 * Listens for request complete
	 * 
	 * @param listener
	 */
	public void setPriceStatusListener(final PriceStatusListener listener) {
		this.priceStatusListener = listener;
	}

	/**
	 * Sends the unlike request off the UI thread and reports SUPPORT_NOT.
	 */
	private class DiscussUnSupportAsyncTask extends AsyncTask<Integer, String, LikeObject> {
		@Override
		protected LikeObject doInBackground(Integer... params) {
			return RemotingFeedService.getChannelUnlike(subject.id, subject.type);
		}

		@Override
		protected void onPostExecute(LikeObject result) {
			super.onPostExecute(result);
			if (result != null) {
				// The first argument is true in both tasks; the request type comes through the
				// second argument.
				priceStatusListener.onPriceStatusChanged(true, Constants.SUPPORT_NOT, result);
			}
		}
	}
	/**
	 * Sends the like request off the UI thread and reports SUPPORT.
	 */
	private class DiscussSupportAsyncTask extends AsyncTask<Integer, String, LikeObject> {
		@Override
		protected LikeObject doInBackground(Integer... params) {
			return RemotingFeedService.getChannelLike( subject.id, subject.type);
		}

		@Override
		protected void onPostExecute(LikeObject result) {
			super.onPostExecute(result);
			if (result != null) {
				priceStatusListener.onPriceStatusChanged(true, Constants.SUPPORT, result);
			}
		}
	}
	public interface PriceStatusListener {
		void onPriceStatusChanged(boolean result, final int type, LikeObject object);
	}
}

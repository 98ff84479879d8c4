/*
 * Retry policy that counts attempts and grows the socket timeout after each failure. Once the
 * count passes the maximum, retry rethrows the failing error to end the request.
 */
package com.telvizo.client.util.volley;

/**
 * Default retry policy for requests.
 */
public class DefaultRetryPolicy implements RetryPolicy {
	/** The default socket timeout in milliseconds */
	public static final int DEFAULT_TIMEOUT_MS = 2500;

	/** The default number of retries */
	public static final int DEFAULT_MAX_RETRIES = 1;

	/** The default backoff multiplier */
	public static final float DEFAULT_BACKOFF_MULT = 1f;

	/**
	 * Mutable per-request state, so one instance must not be shared across requests.
	 */
	private int mCurrentTimeoutMs;
	private int mCurrentRetryCount;
	private final int mMaxNumRetries;
	private final float mBackoffMultiplier;

	public DefaultRetryPolicy() {
		this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
	}

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		mCurrentTimeoutMs = initialTimeoutMs;
		mMaxNumRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}

	@Override
	public int getCurrentRetryCount() {
		return mCurrentRetryCount;
	}

	/**
	 * 超时时间按退避系数增加，重试次数用完则抛出异常
	 */
	@Override
	public void retry(VolleyError error) throws VolleyError {
		mCurrentRetryCount++;
		// The timeout grows by itself times the multiplier, truncated to int, so 2500 ms with
		// multiplier 1 becomes 5000. With the defaults one retry is allowed, and the second
		// failure throws.
		mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
		if (mCurrentRetryCount > mMaxNumRetries) {
			throw error;
		}
	}
}

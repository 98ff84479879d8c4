package com.telvizo.client.util.volley;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy {
    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();

    /**
     * <ul>
     * <li>Prepares for the next retry by applying a backoff to the timeout.</li>
     * <li>Throws an exception if no more retries should be performed.</li>
     * </ul>
     * 
     * 当超时时，重新请求逻辑，如果需要再次重试此请求，什么都不做
     * 如果不能重试，抛出异常
     * 
     * @param error
     *            The error for the retrieval attempt.
     * @throws VolleyError
     *             In the event that the retry could not be performed (for
     *             example if we ran out of attempts), the passed in error is
     *             thrown.
     */
    public void retry(VolleyError error) throws VolleyError;
}

package com.telvizo.client.util.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base class for all network requests.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class Request<T> {

	/**
	 * Supported request methods.
	 */
	public interface Method {
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
	}

	/** Default encoding for POST or PUT parameters. */
	private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;

	/** The request queue this request is associated with. */
	private RequestQueue mRequestQueue;

	/** Whether or not this request has been canceled. */
	private volatile boolean mCanceled = false;

	/** The retry policy for this request. */
	private RetryPolicy mRetryPolicy;

	/** An opaque token tagging this request; used for bulk cancellation. */
	private Object mTag;

	/**
	 * Creates a new request with the given method, URL and error listener. The default retry
	 * policy is set through {@link #setRetryPolicy(RetryPolicy)}, so subclasses may replace it.
	 */
	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
		setRetryPolicy(new DefaultRetryPolicy());
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	/**
	 * Returns the socket timeout in milliseconds per retry attempt.
	 */
	public final int getTimeoutMs() {
		return mRetryPolicy.getCurrentTimeout();
	}

	void setRequestQueue(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
	}

	/**
	 * Notifies the request queue that this request has finished.
	 */
	void finish() {
		if (mRequestQueue != null) {
			mRequestQueue.finish(this);
		}
	}

	/**
	 * Mark this request as canceled. No callback will be delivered.
	 */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/**
	 * Returns a list of extra HTTP headers to go along with this request.
	 */
	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/**
	 * Returns a Map of parameters to be used for a POST or PUT request, or null.
	 */
	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	/**
	 * Returns which encoding should be used when converting POST or PUT parameters.
	 */
	protected String getParamsEncoding() {
		return DEFAULT_PARAMS_ENCODING;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	/**
	 * Returns the raw POST or PUT body to be sent: the url-encoded params, or null without params.
	 */
	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params != null && params.size() > 0) {
			return encodeParameters(params, getParamsEncoding());
		}
		return null;
	}

	private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	/**
	 * Subclasses must implement this to parse the raw network response and return an
	 * appropriate response type. Called from a worker thread.
	 */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/**
	 * Subclasses can override this to return a more specific error. Called from a worker thread.
	 */
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return volleyError;
	}

	/**
	 * Performs delivery of the parsed response to the listener, on the main thread.
	 */
	protected abstract void deliverResponse(T response);

	/**
	 * Delivers error message to the ErrorListener that the Request was initialized with.
	 */
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}

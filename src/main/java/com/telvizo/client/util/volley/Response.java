package com.telvizo.client.util.volley;

/**
 * Encapsulates a parsed response for delivery.
 * @param <T> Parsed type of this response
 */
public class Response<T> {

	/**
	 * Callback interface for delivering parsed responses.
	 */
	public interface Listener<T> {
		/**
		 * Called when a response is available.
		 */
		public void onResponse(T response);
	}

	/**
	 * Callback interface for delivering error responses.
	 */
	public interface ErrorListener {
		/**
		 * Called when an error has occurred.
		 */
		public void onErrorResponse(VolleyError error);
	}

	/**
	 * parsed response
	 */
	public final T result;

	/**
	 * cache metadata for the response, or null
	 */
	public final Cache.Entry cacheEntry;

	/**
	 * Detailed error information, or null on success
	 */
	public final VolleyError error;

	/**
	 * Returns whether this response is considered successful.
	 */
	public boolean isSuccess() {
		// Success depends only on error being null, so a success carrying a null result still
		// counts as successful.
		return error == null;
	}

	/**
	 * Returns a successful response containing the parsed result
	 */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		// cacheEntry may be null, in which case the response carries no cache metadata.
		return new Response<T>(result, cacheEntry);
	}

	/**
	 * Returns a failed response containing the given error.
	 */
	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(error);
	}

	/**
	 * True if this response was a soft-expired one and a second one MAY be
	 * coming
	 */
	public boolean intermediate = false;

	/** New instance for an error result */
	private Response(VolleyError error) {
		// An error response never carries a result or cache entry; both stay null.
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}

	/** New instance with parsed result, and cache info */
	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}
}

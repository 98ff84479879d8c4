package com.telvizo.client.util.volley;

/**
 * Interface for delivering parsed responses and errors.
 */
public interface ResponseDelivery {
    /**
     * Delivers a parsed response.
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * Delivers a parsed response.
     * <br />
     * The provided Runnable will be executed after delivering the response.
     */
    public void postResponse(Request<?> request, Response<?> response,
            Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    public void postError(Request<?> request, VolleyError error);
}

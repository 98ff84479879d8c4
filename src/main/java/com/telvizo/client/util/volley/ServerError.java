package com.telvizo.client.util.volley;

/**
 * Indicates that the server responded with an error response.
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
    
    /**
     * This form carries no NetworkResponse, so no status or body is available.
     */
    public ServerError() {
        super();
    }
}

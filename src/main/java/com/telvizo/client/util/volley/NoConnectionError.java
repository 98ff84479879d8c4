package com.telvizo.client.util.volley;

/** Indicates that there was no connection. */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    /**
     * Adds no state of its own; the reason is simply forwarded to NetworkError.
     */
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}

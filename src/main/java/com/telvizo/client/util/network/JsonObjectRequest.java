package com.telvizo.client.util.network;

import com.telvizo.client.util.volley.AuthFailureError;
import com.telvizo.client.util.volley.Response;

import java.util.Map;

import org.json.JSONObject;

/**
 * The type Json object request.
 */
public class JsonObjectRequest extends com.telvizo.client.util.volley.toolbox.JsonObjectRequest{

    private Map<String, String> mHeaders;

    /**
     * Instantiates a new Json object request.
     *
     * @param method        the method
     * @param url           the url
     * @param headers       the headers
     * @param jsonRequest   the json request
     * @param listener      the listener
     * @param errorListener the error listener
     */
    public JsonObjectRequest(int method, String url, Map<String, String> headers,
                         JSONObject jsonRequest,
                         Response.Listener<JSONObject> listener,
                         ResponseError errorListener)
    {
        super(method, url, jsonRequest, listener, errorListener);

        clearData();
        mHeaders = headers;
    }

    private void clearData() {
        if (mHeaders != null && mHeaders.size() > 0) {
            mHeaders.clear();
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }
}

package com.telvizo.client.util.network;

import com.telvizo.client.util.JSON;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.volley.AuthFailureError;
import com.telvizo.client.util.volley.NetworkResponse;
import com.telvizo.client.util.volley.ParseError;
import com.telvizo.client.util.volley.Request;
import com.telvizo.client.util.volley.Response;
import com.telvizo.client.util.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * The type Json request.
 *
 * @param <T> the type parameter
 */
public class JsonRequest<T> extends Request<T>
{
    /**
     * The Default charset.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * The Default content type.
     */
    protected static final String PROTOCOL_BODY_CONTENT_TYPE = "application/json";

    /**
     * When set to {@code true}, there will be debug logging available. By default, this is set to {@code false},
     * which will not display any debug logging.
     */
    protected boolean                 DEBUG = false;
    /**
     * The Tag.
     */
    protected String                  TAG   = JsonRequest.class.getSimpleName();

    private Class<T>                  mClazz;
    private Map<String, String>       mHeaders;
    private Map<String, String>       mParams;
    private Response.Listener<T>      mListener;
    private byte[]                    mRequestBody;

    /**
     * Instantiates a new Json request.
     *
     * @param method        the method
     * @param url           the url
     * @param clazz         the clazz
     * @param headers       the headers
     * @param params        the params
     * @param requestBody   the request body
     * @param listener      the listener
     * @param errorListener the error listener
     */
    public JsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                           Map<String, String> params,
                           byte[] requestBody,
                           Response.Listener<T> listener,
                           ResponseError errorListener)
    {
        super(method, url, errorListener);

        clearData();

        configParams(params);
        mHeaders = headers;
        mRequestBody = requestBody;
        mClazz = clazz;
        mListener = listener;
    }

    private void configParams(Map<String, String> params) {
        if (params != null) {
            mParams = params;
        }
    }

    private void clearData() {

        if (mHeaders != null && mHeaders.size() > 0) {
            mHeaders.clear();
        }

        if (mParams != null && mParams.size() > 0) {
            mParams.clear();
        }

        if (mRequestBody != null && mRequestBody.length > 0) {
            mRequestBody = null;
        }

    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        Response result = null;

        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            if (DEBUG) LogUtil.d(TAG, "Server Response Json = " + jsonStr);

            result = Response.success(JSON.fromJson(jsonStr, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_BODY_CONTENT_TYPE;
    }

    @Override
    protected String getParamsEncoding() {
        return PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return mRequestBody != null ? mRequestBody : super.getBody();
    }
}

/*
 * A Volley request that turns the response body into an instance of the given class with Gson and
 * hands it to the success listener. Parse failures reach the error listener as a ParseError. Each
 * request sends a JSON content type plus client, version and device headers, and any retry policy
 * set on it is replaced by a fixed one.
 */
package com.telvizo.client.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telvizo.client.config.AppConfig;
import com.telvizo.client.util.volley.AuthFailureError;
import com.telvizo.client.util.volley.DefaultRetryPolicy;
import com.telvizo.client.util.volley.NetworkResponse;
import com.telvizo.client.util.volley.ParseError;
import com.telvizo.client.util.volley.Request;
import com.telvizo.client.util.volley.Response;
import com.telvizo.client.util.volley.RetryPolicy;
import com.telvizo.client.util.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class GsonRequest<T> extends Request<T> {
    private final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private Objects mObj;
    private final Response.Listener<T> mListener;
    private Map<String, String> mParmas;
    private Context mContext;

    /**
     * 使用GSON的对JSON操作的相应请求
     * @param method http请求。Method.GET("GET"), Method.POST("POST"), 和 Method.PUT ("PUT").
     * @param url 请求URL
     * @param clazz 反序列化目标类.
     * @param listener 当响应成功后的回调。
     * @param errorListener 当请求失败后的回调。
     */
    public GsonRequest(int method,String url,Class<T> clazz,Objects obj, Response.Listener<T> listener, Response.ErrorListener errorListener,Context context) {
        super(method, url, errorListener);
        this.mClazz = clazz;
        this.mObj = obj;
        this.mListener = listener;
        mContext = context;
    }
    /**
     * 重写getParams()方法传递数据给服务器通过POST请求
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParmas;
    }

    /**
     * 重写getHeaders()方法设置请求头
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a new header map on each call. Version and device id are read from the Context
        // given to the constructor.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("X-CLIENT-ID", "android");
        headers.put("X-CLIENT-VER", AppUtils.getVersionInfo(mContext, "%s %s"));
        headers.put("X-DEVICE-ID", AppUtils.getDeviceId(mContext));
        headers.put("X-AUTH-TOKEN", null);

        return headers;
    }


    @Override
    protected void deliverResponse(T response) {
        // Runs the success listener with the object parsed in parseNetworkResponse.
        mListener.onResponse(response);

    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the charset named in the response headers, then keeps the
            // parsed object with cache metadata taken from the same headers. An unknown charset or
            // malformed JSON becomes a ParseError.
            String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(mGson.fromJson(dataString, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * The passed policy is not used. The timeout is AppConfig.HTTP_OUT_TIMER seconds converted to
     * milliseconds, with 0 retries and a backoff multiplier of 1, so each request is tried once.
     */
    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        super.setRetryPolicy(new DefaultRetryPolicy(AppConfig.HTTP_OUT_TIMER * 1000, 0, 1f));
    }
}

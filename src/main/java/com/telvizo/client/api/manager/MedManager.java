/*
 * Base for request managers that sends GET and POST calls through MedService and turns the replies
 * into RequestCallback calls. Successful replies go straight to success. On failure,
 * handleErrorResponse either parses a server-error body into clazz and reports it as success, or
 * sets a localized message and leaves the error to failed. The shorter overloads pass null for
 * omitted headers and parameters. getBody and getParamsUrl build a UTF-8 JSON body and a
 * query-string URL. postObjectRequest sends a JSONObject without error translation.
 */
package com.telvizo.client.api.manager;

import android.content.Context;

import com.telvizo.client.api.service.MedService;
import com.telvizo.client.core.R;
import com.telvizo.client.service.RequestCallback;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.network.ErrorMsg;
import com.telvizo.client.util.network.ResponseError;
import com.telvizo.client.util.volley.Request;
import com.telvizo.client.util.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MedManager {

    private final static String TAG = MedManager.class.getSimpleName();

    /**
     * Either listener does nothing when requestCallback is null, so the request is still sent but
     * its outcome is dropped.
     */
    protected <T> void getRequest(final Context context, String url, final Class<T> clazz, final Map<String, String> header, final Map<String, String> parameters, final RequestCallback<T> requestCallback) {

        MedService.getRequest(context, url, clazz, header, parameters, new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {
                if (null != requestCallback) {
                    requestCallback.success(response);
                }
            }
        }, new ResponseError() {

            @Override
            public void onErrorResponse(ErrorMsg error) {
                if (null != requestCallback) {
                    // handleErrorResponse returns true only for SERVER_ERROR, after it has already
                    // called success with the parsed body. failed is skipped there to avoid a
                    // second callback; other error types reach failed with their message set.
                    if (!handleErrorResponse(context, error, clazz, requestCallback)) {
                        requestCallback.failed(error);
                    }
                }
            }
        });

    }

    /**
     * Same callback and error handling as getRequest, with body sent as the request payload.
     */
    protected <T> void postRequest(final Context context, String url, final Class<T> clazz, final Map<String, String> header, final Map<String, String> parameters, final byte[] body, final RequestCallback<T> requestCallback) {

        MedService.postRequest(context, url, clazz, header, parameters, body, new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {
                if (null != requestCallback) {
                    requestCallback.success(response);
                }
            }
        }, new ResponseError() {

            @Override
            public void onErrorResponse(ErrorMsg error) {
                if (null != requestCallback) {
                    if (!handleErrorResponse(context, error, clazz, requestCallback)) {
                        requestCallback.failed(error);
                    }
                }
            }
        });

    }


    /**
     * Convenience overloads: omitted headers and parameters are passed on as null.
     */
    protected <T> void getRequest(final Context context, String url, final Class<T> clazz, Map<String, String> header, final RequestCallback<T> requestCallback) {
        getRequest(context, url, clazz, header, null, requestCallback);
    }

    protected <T> void getRequest(final Context context, String url, final Class<T> clazz, final RequestCallback<T> requestCallback) {
        getRequest(context, url, clazz, null, null, requestCallback);
    }

    protected <T> void postRequest(final Context context, String url, final Class<T> clazz, final Map<String, String> header, final byte[] body, final RequestCallback<T> requestCallback) {
        postRequest(context, url, clazz, header, null, body, requestCallback);
    }

    protected <T> void postRequest(final Context context, String url, final Class<T> clazz, final byte[] body, final RequestCallback<T> requestCallback) {
        postRequest(context, url, clazz, null, null, body, requestCallback);
    }


    /**
     * 将对象序列化为JSON请求体
     */
    public static <T> byte[] getBody(T body) {
        // Stays null when JSON.toJson returns null or UTF-8 encoding throws, so callers must cope
        // with a null body.
        byte[] result = null;
        try {
            String jsons = JSON.toJson(body);
            LogUtil.d(TAG, "body json = " + jsons);
            if (null != jsons) {
                result = jsons.getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 组装GET请求参数
     */
    public static String getParamsUrl(String url, Map<String, String> params) {
        // A null params returns url unchanged. Otherwise each key and value is URL-encoded as
        // UTF-8, and the pairs are joined with '&' after a '?'.
        String pathUrl = "";
        if (params != null) {
            try {
                StringBuilder paramUrl = new StringBuilder();
                paramUrl.append(url);
                paramUrl.append("?");

                Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // A null key or value makes URLEncoder.encode throw NullPointerException,
                    // which is not caught here.
                    paramUrl.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=').append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    paramUrl.append('&');
                }

                pathUrl = paramUrl.toString();
                // Cuts the last character. For url "/a" and {k=v}, the builder holds "/a?k=v&" and
                // this returns "/a?k=v". For an empty map it removes the '?', giving back the bare
                // url.
                pathUrl = pathUrl.substring(0, pathUrl.length() - 1);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An encoding failure yields an empty string, not the bare url.
                pathUrl = "";
            }
        } else {
            pathUrl = url;
        }
        return pathUrl;
    }

    /**
     * 处理返回信息
     *
     * @param error           错误信息
     */
    private <T> boolean handleErrorResponse(Context context, ErrorMsg error, Class<T> clazz, RequestCallback<T> requestCallback) {
        // A null error, or any type not listed below, keeps result false, so the caller passes the
        // error to failed as is.
        boolean result = false;
        if (null != error) {
            ErrorMsg.Type errorType = error.getType();
            if (ErrorMsg.Type.SERVER_ERROR.equals(errorType)) {
                parseServerErrorResponse(error, clazz, requestCallback);
                result = true;
            } else if (ErrorMsg.Type.NO_CONNECTION_ERROR.equals(errorType)) {
                // These branches only swap the message for a localized string resource chosen by
                // error type.
                error.setMsg(context.getString(R.string.http_noconnection_error));
            } else if (ErrorMsg.Type.NETWORK_ERROR.equals(errorType)) {
                error.setMsg(context.getString(R.string.http_network_error));
            } else if (ErrorMsg.Type.TIMEOUT_ERROR.equals(errorType)) {
                error.setMsg(context.getString(R.string.http_timeout_error));
            } else if (ErrorMsg.Type.AUTH_FAILURE_ERROR.equals(errorType)) {
                error.setMsg(context.getString(R.string.http_authfailure_error));
            } else if (ErrorMsg.Type.SERVER_INTERNAL_ERROR.equals(errorType)) {
                error.setMsg(context.getString(R.string.http_server_internal_error));
            } else if (ErrorMsg.Type.PARSE_ERROR.equals(errorType)) {
                error.setMsg(context.getString(R.string.http_parse_error));
            }
        }
        return result;
    }

    private <T> void parseServerErrorResponse(ErrorMsg error, Class<T> clazz, RequestCallback<T> requestCallback) {
        // Expects the message to be a String holding JSON of type clazz. The parsed object
        // replaces the message and is delivered through success, not failed.
        String message = (String) error.getMsg();
        T t = JSON.fromJson(message, clazz);
        error.setMsg(t);
        requestCallback.success(t);
    }

    /**
     * 执行post请求
     */
    protected <T> void postObjectRequest(final Context context, String url, final Map<String, String> header, final JSONObject jsonRequest, final RequestCallback<JSONObject> requestCallback) {

        // Errors here skip handleErrorResponse and go straight to failed, so no localized message
        // is set and server-error bodies are not parsed.
        MedService.jsonObjectRequest(context, Request.Method.POST, url, header, jsonRequest, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if(null != requestCallback) {
                    requestCallback.success(response);
                }
            }
        }, new ResponseError() {

            @Override
            public void onErrorResponse(ErrorMsg error) {
                if(null != requestCallback) {
                    requestCallback.failed(error);
                }
            }
        });
    }
}

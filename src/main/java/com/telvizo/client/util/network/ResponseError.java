/*
 * Turns a Volley error into an ErrorMsg and passes it to the subclass's onErrorResponse(ErrorMsg).
 * When the error carries a network response, the status code is copied and the type is chosen from
 * the error class, and a server error's body is read as UTF-8 into the message. Without a
 * response, timeouts and network errors keep their own type and everything else is reported as no
 * connection. Every path, including a null error, ends in exactly one callback.
 */
package com.telvizo.client.util.network;

import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.volley.AuthFailureError;
import com.telvizo.client.util.volley.NetworkError;
import com.telvizo.client.util.volley.NetworkResponse;
import com.telvizo.client.util.volley.NoConnectionError;
import com.telvizo.client.util.volley.Response;
import com.telvizo.client.util.volley.ServerError;
import com.telvizo.client.util.volley.TimeoutError;
import com.telvizo.client.util.volley.VolleyError;

import java.io.UnsupportedEncodingException;

/**
 * The type Response error.
 */
public abstract class ResponseError
        implements Response.ErrorListener
{
    private static final String TAG = ResponseError.class.getSimpleName();

    private ErrorMsg errorMsg;

    /**
     * When set to {@code true}, there will be debug logging available. By default, this is set to {@code false},
     * which will not display any debug logging.
     */
    private boolean             DEBUG = false;

    @Override
    public void onErrorResponse(VolleyError error)
    {
        ErrorMsg errorMsg = new ErrorMsg();

        // A null error skips all classification, so the subclass receives an ErrorMsg with neither
        // code nor type set here.
        if (error != null) {

            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null)
            {

                int responseCode = networkResponse.statusCode;
                errorMsg.setCode(responseCode);

                log("response code = " + responseCode + ", error message = " + error.toString());
                try {

                    // NoConnectionError is tested before NetworkError so it keeps its own type
                    // even if it is also a NetworkError. An error that matches none of these
                    // classes keeps only the status code.
                    if (error instanceof ServerError) {

                        byte[] responseData = networkResponse.data;
                        if (responseData != null) {

                            // Only this decoding can throw UnsupportedEncodingException, and that
                            // turns the result into a PARSE_ERROR.
                            String medServerErrorResponse = new String(responseData, "utf-8");
                            errorMsg.setType(ErrorMsg.Type.SERVER_ERROR);
                            errorMsg.setMsg(medServerErrorResponse);
                            log("Med Server Error Response = " + medServerErrorResponse);

                        } else {
                            // A server error with no body is typed SERVER_INTERNAL_ERROR and
                            // carries only the status code.
                            errorMsg.setType(ErrorMsg.Type.SERVER_INTERNAL_ERROR);
                            log("Med Server Error, error code = " + responseCode + ", WITHOUT response data.");
                        }

                    } else if (error instanceof NoConnectionError) {
                        errorMsg.setType(ErrorMsg.Type.NO_CONNECTION_ERROR);
                        log("Network Error NoConnectionError = " + error);
                    } else if (error instanceof NetworkError) {
                        errorMsg.setType(ErrorMsg.Type.NETWORK_ERROR);
                        log("Network Error NetworkError = " + error);
                    } else if (error instanceof TimeoutError) {
                        errorMsg.setType(ErrorMsg.Type.TIMEOUT_ERROR);
                        log("Network Error TimeoutError = " + error);
                    } else if (error instanceof AuthFailureError) {
                        errorMsg.setType(ErrorMsg.Type.AUTH_FAILURE_ERROR);
                        log("Network Error AuthFailureError = " + error);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    errorMsg.setType(ErrorMsg.Type.PARSE_ERROR);
                    log("Network Error ParseError = " + error);
                }
            } else if (error instanceof TimeoutError) {
                errorMsg.setType(ErrorMsg.Type.TIMEOUT_ERROR);
                log("Network Error TimeoutError = " + error);
            } else if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                errorMsg.setType(ErrorMsg.Type.NETWORK_ERROR);
                log("Network Error NetworkError = " + error);
            } else {
                // Any other error without a response, for example an AuthFailureError, is reported
                // as NO_CONNECTION_ERROR.
                errorMsg.setType(ErrorMsg.Type.NO_CONNECTION_ERROR);
                log("Network Error NoConnectionError = " + error);
            }
        }

        onErrorResponse(errorMsg);
    }

    private void log(String msg) {
        // DEBUG starts false, so these messages are dropped unless it is changed.
        if (DEBUG)
            LogUtil.d(TAG, msg);
    }


    /**
     * 网络请求错误监听函数
     *
     * @param errorMsg the error msg
     */
    public abstract void onErrorResponse(ErrorMsg errorMsg);


}

/*
 * Generic envelope for server replies: success, code and message sit beside a typed result R and
 * meta M. The BaseResponse getters return these fields unchanged, with getError returning message.
 */
package com.telvizo.client.api.response;

import com.telvizo.client.mvp.BaseResponse;

import java.io.Serializable;

public class Response<R, M> implements Serializable, BaseResponse {

    public boolean success;
    public int code;
    public String message;
    public R result;
    public M meta;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getError() {
        return message;
    }
}

/*
 * Base model in which isSuccess treats a null response as failure and end returns the response
 * unchanged.
 */
package com.telvizo.client.mvp;

public class AbstractModel implements BaseModel {
    public boolean isSuccess(BaseResponse response) {
        return response != null && response.isSuccess();
    }

    @Override
    public <T> T end(T response) {
        return response;
    }
}

/*
 * Callback for one request that receives either the decoded data or an ErrorMsg.
 */
package com.telvizo.client.service;

import com.telvizo.client.util.network.ErrorMsg;

public interface RequestCallback<T> {
    void success(T data);

    void failed(ErrorMsg errorMsg);
}

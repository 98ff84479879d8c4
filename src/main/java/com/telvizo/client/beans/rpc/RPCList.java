/*
 * List reply adding the returned items and a separate long total count on top of success and
 * message.
 */
package com.telvizo.client.beans.rpc;

import java.util.List;

/**
 * 返回列表的远程调用，total 为总数。
 */
public class RPCList<T> extends RPCMessage {
    public List<T> result;
    public long total;

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }

    public long getTotal() {
        return total;
    }
}

/*
 * Generic RPC message that carries its result as a map with key and value types chosen by the
 * caller.
 */
package com.telvizo.client.beans.rpc;

import java.util.Map;

/**
 * RPC通用参数
 */
public class RPCMap<T, M> extends RPCMessage {

    public Map<T, M> result;

    public Map<T, M> getResult() {
        return result;
    }

    public void setResult(Map<T, M> result) {
        this.result = result;
    }

}

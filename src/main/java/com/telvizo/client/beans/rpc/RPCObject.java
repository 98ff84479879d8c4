/*
 * Adds one typed result object to a reply's success and message.
 */
package com.telvizo.client.beans.rpc;

/**
 * 返回一个对象的远程调用。
 */
public class RPCObject<T> extends RPCMessage {
    public T result;

    public T getResult() {
        return result;
    }
}

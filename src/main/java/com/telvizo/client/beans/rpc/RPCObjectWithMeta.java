/*
 * Adds a typed meta object beside the single result, read through getMeta.
 */
package com.telvizo.client.beans.rpc;

/**
 * 对象和附带的数据（如相关用户的资料）。
 */
public class RPCObjectWithMeta<T, M> extends RPCObject<T> {
    public M meta;

    public M getMeta() {
        return meta;
    }
}

/*
 * Adds a typed, settable meta object to a list reply, beside result and total.
 */
package com.telvizo.client.beans.rpc;

/**
 * 列表和附带的数据（如相关用户的资料）。
 */
public class RPCListWithMeta<T, M> extends RPCList<T> {
    public M meta;

    public M getMeta() {
        return meta;
    }

    public void setMeta(M meta) {
        this.meta = meta;
    }
}

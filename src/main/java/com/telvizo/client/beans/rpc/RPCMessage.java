/*
 * Base of the reply models: a success flag and a message, both public fields with accessors;
 * subclasses add result and meta fields on top.
 */
package com.telvizo.client.beans.rpc;

import java.io.Serializable;

/**
 * 远程调用的返回：是否成功和提示信息。
 */
public class RPCMessage implements Serializable {
    public boolean success;
    public String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RPCMessage{success=" + success + ", message=" + message + "}";
    }
}

/*
 * Wraps an UpdateResponseResult on top of RPCMessage and sets the inherited success flag through
 * its only constructor.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.rpc.RPCMessage;

import java.io.Serializable;

public class UpdateResponse extends RPCMessage implements Serializable {
    /**
     * Same value as the one in UpdateResponseResult; each class's id is checked on its own, so the
     * match has no effect.
     */
    private static final long serialVersionUID = 157965053L;

    public UpdateResponseResult result;

    public UpdateResponse(UpdateResponseResult result, boolean success) {
        this.result = result;
        this.success = success;
    }

    public UpdateResponseResult getResult() {
        return this.result;
    }

    public void setResult(UpdateResponseResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Prints only result, not the inherited success flag.
        return "UpdateResponse{" +
                "result=" + result +
                '}';
    }
}

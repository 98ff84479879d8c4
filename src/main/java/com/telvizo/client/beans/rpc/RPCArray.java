/*
 * RPC message whose result payload is a Gson JsonArray, held in a public field with accessors.
 */
package com.telvizo.client.beans.rpc;

import com.google.gson.JsonArray;

public class RPCArray extends RPCMessage {

    public JsonArray result;

    public JsonArray getResult() {
        return result;
    }

    public void setResult(JsonArray result) {
        this.result = result;
    }

}

/*
 * Static helpers for remote service classes. Sign-in status, MD5 and empty checks pass through to
 * Membership and BaseUtils. The isSuccess and getResult overloads unwrap RPC result wrappers. Each
 * unwrapper returns false or null when the wrapper itself is null, so a caller can pass the result
 * of a failed request straight through.
 */
package com.telvizo.client.service;

import com.google.gson.JsonArray;
import com.telvizo.client.api.Membership;
import com.telvizo.client.beans.rpc.RPCArray;
import com.telvizo.client.beans.rpc.RPCList;
import com.telvizo.client.beans.rpc.RPCMap;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.beans.rpc.RPCObject;
import com.telvizo.client.util.BaseUtils;

import java.util.List;
import java.util.Map;

public abstract class RemotingAbstractService {

    protected static boolean isSignIn() {
        return Membership.isSignIn();
    }

    protected static String getMD5(final String string) {
        return BaseUtils.getMD5(string);
    }

    protected static boolean isEmpty(final String value) {
        return BaseUtils.isEmpty(value);
    }

    protected static boolean isNull(final Object o) {
        return o == null;
    }

    protected static boolean isSuccess(final RPCMessage result) {
        // A null message counts as failure instead of throwing.
        return isNull(result) ? false : result.isSuccess();
    }

    protected static JsonArray getResult(final RPCArray result) {
        return isNull(result) ? null : result.getResult();
    }

    /**
     * The overload is chosen at compile time from the declared type of the wrapper, and a null
     * wrapper gives null.
     */
    protected static <T> T getResult(final RPCObject<T> result) {
        return isNull(result) ? null : result.getResult();
    }

    protected static <T> List<T> getResult(final RPCList<T> result) {
        return isNull(result) ? null : result.getResult();
    }

    protected static <T, M> Map<T, M> getResult(final RPCMap<T, M> result) {
        return isNull(result) ? null : result.getResult();
    }
}

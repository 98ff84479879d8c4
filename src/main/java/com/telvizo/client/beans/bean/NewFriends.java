/*
 * Page of NewFriendsResult entries with a Meta, a total and an offset, built on RPCMessage. The
 * five-argument constructor also sets success, a field the class inherits from RPCMessage, and
 * toString prints it alongside the class's own fields.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.rpc.RPCMessage;

import java.io.Serializable;
import java.util.List;

public class NewFriends extends RPCMessage implements Serializable {

    public List<NewFriendsResult> result;
    public Meta meta;
    public long total;
    public long offset;

    /**
     * Leaves result and meta null and both counters at zero.
     */
    public NewFriends() {

    }

    /**
     * Takes success fourth but offset last, so argument order differs from field order; swapping
     * total and offset still compiles, since both are long.
     */
    public NewFriends(List<NewFriendsResult> result, Meta meta, long total, boolean success, long offset) {
        this.result = result;
        this.meta = meta;
        this.total = total;
        this.success = success;
        this.offset = offset;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public Meta getMeta() {
        return this.meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public List<NewFriendsResult> getResult() {
        return this.result;
    }

    public void setResult(List<NewFriendsResult> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "NewFriends [result = " + result + ", meta = " + meta + ", total = " + total + ", success = " + success + ", offset = " + offset + "]";
    }
}

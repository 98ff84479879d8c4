/*
 * One friend request: the sender's id, a numeric status and the ticket string used to act on it,
 * all read-only.
 */
package com.telvizo.client.beans.bean;

import java.io.Serializable;

/**
 * 一条好友请求：发起人、状态和处理请求用的凭据。
 */
public class NewFriendsResult implements Serializable {
    private long user_id;
    private long status;
    private String ticket;

    public long getUser_id() {
        return user_id;
    }

    public long getStatus() {
        return status;
    }

    public String getTicket() {
        return ticket;
    }
}

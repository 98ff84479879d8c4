/*
 * Holds an invite's content id, type, display message and list of user ids, all set once by the
 * constructor with no accessors.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 邀请链接的参数
 */
public class InviteParam implements Serializable {

    /**
     * Explicit UID; changing it stops previously serialized instances from being read back.
     */
    private static final long serialVersionUID = 1485926787L;
    private long content_id;//内容ID自定
    private long type;//链接类型
    private String message;//展示信息
    private ArrayList<Long> users;//用户id列表

    public InviteParam(long content_id, long type, String message, ArrayList<Long> users) {
        this.content_id = content_id;
        this.type = type;
        this.message = message;
        this.users = users;
    }

}

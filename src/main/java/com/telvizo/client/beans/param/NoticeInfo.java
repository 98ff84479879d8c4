/*
 * One notice record as public fields: timestamp, message type, sender and receiver ids, text, and
 * a referenced item id and type.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;

/**
 * 我收到的邀请参数信息
 */
public class NoticeInfo implements Serializable {

    public long timestamp;
    public int message_type;
    public long from_user;
    public long to_user;
    public String message;
    public long ref_id;
    public int ref_type;
}

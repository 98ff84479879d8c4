/*
 * Pairs a channel id with a list of interest tags, set only through the constructor with no
 * accessors; the list is held by reference.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取兴趣列表重置参数  获取兴趣信息
 */
public class InterestTagParam  implements Serializable{

    private long channel_id;//消息频道id
    private ArrayList<String> tags;//兴趣标签

    public InterestTagParam(long channel_id, ArrayList<String> tags) {
        this.channel_id = channel_id;
        this.tags = tags;
    }
}

/*
 * Immutable tag entry holding the tag name, its like count and whether the current user liked it,
 * all set in the constructor.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;

/**
 * 标签：名称、被赞次数、当前用户是否赞过。
 */
public class TagInfo implements Serializable {
    private String tag;
    private int count;
    private boolean is_liked;

    public TagInfo(String tag, int count, boolean is_liked) {
        this.tag = tag;
        this.count = count;
        this.is_liked = is_liked;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    public boolean is_liked() {
        return is_liked;
    }
}

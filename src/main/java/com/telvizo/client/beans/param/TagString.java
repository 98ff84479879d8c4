/*
 * Request body wrapping a single tag name.
 */
package com.telvizo.client.beans.param;

/**
 * 删除学术标签的请求体。
 */
public class TagString {
    private String tag;

    public TagString(String tag) {
        this.tag = tag;
    }
}

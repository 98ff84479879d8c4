/*
 * Immutable key and value pair for one profile field change.
 */
package com.telvizo.client.beans.param;

/**
 * 修改个人资料的一项：字段名和新值。
 */
public class Data {
    private String key;
    private String value;

    public Data(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

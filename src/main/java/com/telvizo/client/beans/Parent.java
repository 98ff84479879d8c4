/*
 * Common reply fields; success is held as a string, so callers compare text rather than read a
 * boolean.
 */
package com.telvizo.client.beans;

import java.io.Serializable;

/**
 * 接口返回的公共部分：success 为 "true" 或 "false"，message 为提示。
 */
public class Parent implements Serializable {
    private String success;
    private String message;

    public Parent() {
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

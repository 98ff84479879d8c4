/*
 * Wraps a single UserInfo under the field name author, and is serializable.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.param.UserInfo;

import java.io.Serializable;

public class Author implements Serializable {
    public UserInfo author;
}

/*
 * Pairs a target user with a tag string. Both are public fields with getters and setters, and the
 * no-argument constructor leaves both null.
 */
package com.telvizo.client.beans.param;

import com.telvizo.client.beans.Parent;

/**
 * Describe:标签
 */
public class Label extends Parent{

    public String to_user;
    public String tag;

    public Label(){

    }

    public Label(String to_user, String tag){
        this.to_user = to_user;
        this.tag = tag;
    }

    public String getTo_user() {
        return to_user;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

/*
 * One system message as Gson parses it: a content string and an integer system_type.
 */
package com.telvizo.im.client.protocol.system;

import com.google.gson.annotations.SerializedName;

public class SystemMessage {


    @SerializedName("content")
    public String content;

    @SerializedName("system_type")
    public int systemType;
}

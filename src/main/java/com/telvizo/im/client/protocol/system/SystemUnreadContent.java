/*
 * Gson target holding a single integer unread count read from the unread key.
 */
package com.telvizo.im.client.protocol.system;

import com.google.gson.annotations.SerializedName;

public class SystemUnreadContent {

    /**
     * Stays 0 when the JSON has no unread key.
     */
    @SerializedName("unread")
    public int unread;
}

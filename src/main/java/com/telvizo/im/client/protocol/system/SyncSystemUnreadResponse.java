/*
 * Gson-mapped reply carrying a status code, an error text, the user id and an array of
 * SystemMessage entries.
 */
package com.telvizo.im.client.protocol.system;

import com.google.gson.annotations.SerializedName;
import com.telvizo.im.client.protocol.IDPackage;

public class SyncSystemUnreadResponse  extends IDPackage {

    @SerializedName("status")
    public int status;

    @SerializedName("err_msg")
    public String errMsg;

    @SerializedName("user_id")
    public String userId;


    /**
     * Stays null when the JSON has no unreads key, so check it before iterating.
     */
    @SerializedName("unreads")
    public SystemMessage[] unreads;



}

/*
 * Gson request body holding one user id, sent under the JSON key user_id.
 */
package com.telvizo.im.client.protocol.system;

import com.google.gson.annotations.SerializedName;
import com.telvizo.im.client.protocol.IDPackage;

public class SyncSystemUnreadRequest extends IDPackage {

    @SerializedName("user_id")
    public String userId;

}

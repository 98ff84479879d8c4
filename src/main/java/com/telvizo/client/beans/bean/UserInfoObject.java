/*
 * Fixes RPCObject to a single UserInfo payload.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCObject;

public class UserInfoObject extends RPCObject<UserInfo> {
}

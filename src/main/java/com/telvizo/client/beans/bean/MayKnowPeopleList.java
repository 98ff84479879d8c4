/*
 * Fixes RPCObject to a payload that is a List of UserInfo.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCObject;

import java.util.List;

public class MayKnowPeopleList extends RPCObject<List<UserInfo>> {
}

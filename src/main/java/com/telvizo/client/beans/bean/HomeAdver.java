/*
 * Fixes RPCObject to a payload that is a List of HomeAdverInfo.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.rpc.RPCObject;

import java.util.List;

public class HomeAdver extends RPCObject<List<HomeAdverInfo>> {
}

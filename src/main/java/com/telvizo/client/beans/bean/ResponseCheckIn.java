package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.rpc.RPCObject;

/**
 * 每日签到的返回。
 */
public class ResponseCheckIn extends RPCObject<CheckInResult> {
}

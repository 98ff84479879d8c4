/*
 * Reply whose result maps each identity name to a status string; toString prints success and the
 * whole map.
 */
package com.telvizo.client.beans.param;

import com.telvizo.client.beans.rpc.RPCObject;

import java.util.Map;

/**
 * 用户身份认证状态（user/profile/certification）的返回：{success, result:{用户身份: 认证状态}}
 */
public class Identities extends RPCObject<Map<String, String>> {

	@Override
	public String toString() {
		return "Identities{success=" + success + ", result=" + result + "}";
	}
}

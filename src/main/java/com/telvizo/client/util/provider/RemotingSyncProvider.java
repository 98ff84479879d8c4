/*
 * The hook only logs the action name at debug level.
 */
package com.telvizo.client.util.provider;

import com.telvizo.client.util.LogUtil;

/**
 * 每次远程调用之前的钩子。
 */
public class RemotingSyncProvider {

	public static void remotingSync(String action) {
		LogUtil.d("RemotingSyncProvider", action);
	}
}

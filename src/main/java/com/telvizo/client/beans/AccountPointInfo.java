/*
 * Typed reply wrapper whose result object carries just the account's integer point balance.
 */
package com.telvizo.client.beans;

import com.telvizo.client.beans.rpc.RPCObject;

/**
 * 我的积分（point）的返回：{success, result:{balance}}
 */
public class AccountPointInfo extends RPCObject<AccountPointInfo.Point> {

	public static class Point {
		private int balance;

		public int getBalance() {
			return balance;
		}
	}
}

/*
 * Pairs an identity name with its certification status, where the nested enum turns a server
 * status code into a constant.
 */
package com.telvizo.client.api.my.bean;

/**
 * 认证列表的一行：身份名称和该身份的认证状态。
 */
public class CertificateAuth {

	/**
	 * 认证状态，服务器代码（同 certification_status）：0 未认证，1 已认证，2 认证中，3 未通过。
	 */
	public enum AuthStatus {
		AUTHENTICATIONING, AUTHENTICATIONED, NOT_AUTHENTICATIONED, UNAUTHENTICATION;

		/**
		 * 由服务器代码得到状态；未知代码视为未认证。
		 */
		public static AuthStatus getValue(int value) {
			// Example: 2 gives AUTHENTICATIONING, while 0, negatives and any code above 3 all fall
			// to UNAUTHENTICATION.
			switch (value) {
			case 1:
				return AUTHENTICATIONED;
			case 2:
				return AUTHENTICATIONING;
			case 3:
				return NOT_AUTHENTICATIONED;
			default:
				return UNAUTHENTICATION;
			}
		}
	}

	private String identity;
	private AuthStatus status;

	public CertificateAuth(String identity, AuthStatus status) {
		this.identity = identity;
		this.status = status;
	}

	public String getIdentity() {
		return identity;
	}

	public AuthStatus getStatus() {
		return status;
	}
}

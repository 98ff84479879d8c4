/*
 * Kinds of remote call failure; only NetworkFail is defined.
 */
package com.telvizo.client.enums;

/**
 * 远程调用失败的种类。
 */
public enum ExceptionTypes {
	NetworkFail
}

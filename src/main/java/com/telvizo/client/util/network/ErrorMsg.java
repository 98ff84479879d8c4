/*
 * Plain mutable bean with no validation. code defaults to 0, and type and msg stay null until set.
 * toString prints all three.
 */
package com.telvizo.client.util.network;

/**
 * 网络请求错误信息：错误类型、HTTP状态码和消息（服务器返回内容或提示文字）
 */
public class ErrorMsg {

	/**
	 * 错误类型
	 */
	public enum Type {
		SERVER_ERROR, SERVER_INTERNAL_ERROR, NO_CONNECTION_ERROR, NETWORK_ERROR, TIMEOUT_ERROR, AUTH_FAILURE_ERROR, PARSE_ERROR
	}

	private Type type;
	private int code;
	/**
	 * Any object; toString renders it through its own toString.
	 */
	private Object msg;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getMsg() {
		return msg;
	}

	public void setMsg(Object msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "ErrorMsg{type=" + type + ", code=" + code + ", msg=" + msg + "}";
	}
}

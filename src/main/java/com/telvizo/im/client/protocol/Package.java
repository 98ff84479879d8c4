package com.telvizo.im.client.protocol;

import com.telvizo.client.util.JSON;

/**
 * 协议包的基类。toWrapper() 把包转成 IMEncoder 写出的报文：类型码由包的类决定（RequestResponseType），
 * 报文体是包的 JSON。
 */
public class Package {

	/**
	 * 报文头中的版本号，IMDecoder 只接受大于 0 的版本
	 */
	public static final short VERSION = 1;

	public Wrapper toWrapper() {
		return new Wrapper(RequestResponseType.of(getClass()), JSON.toJson(this));
	}

	/**
	 * 待写出的报文：类型和明文 JSON，由 IMEncoder 加密并加上报文头
	 */
	public static class Wrapper {
		public final RequestResponseType type;
		public final String content;

		public Wrapper(RequestResponseType type, String content) {
			this.type = type;
			this.content = content;
		}
	}
}

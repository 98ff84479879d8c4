/*
 * Links each wire type code to the class its JSON body maps to, in both directions. parse turns an
 * incoming code into a constant, of turns an outgoing packet's class into one, and getType
 * supplies that class as the target type for parsing.
 */
package com.telvizo.im.client.protocol;

import com.telvizo.im.client.protocol.system.SyncSystemUnreadRequest;
import com.telvizo.im.client.protocol.system.SyncSystemUnreadResponse;
import com.telvizo.im.client.protocol.system.SystemUnreadAckRequest;
import com.telvizo.im.client.protocol.system.SystemUnreadAckResponse;

import java.lang.reflect.Type;

/**
 * 报文类型码与报文体的类。客户端发出的请求在前（1-8），服务器发出的应答和推送在后（101-200）；
 * IMDecoder 按 getType() 解析报文体，Package.toWrapper() 按包的类取类型码。
 */
public enum RequestResponseType {
	/**
	 * Declaring requests before answers matters here: Ping.class appears twice, and of returns the
	 * first match, so an outgoing Ping is sent as code 1 and not 101.
	 */
	PingRequest(1, Ping.class),
	AuthRequest(2, AuthRequest.class),
	SyncUnreadRequest(3, SyncUnreadRequest.class),
	PullOldMsgRequest(4, PullOldMsgRequest.class),
	ReadAckRequest(5, ReadAckRequest.class),
	SendMsgRequest(6, SendMsgRequest.class),
	SyncSystemUnreadRequest(7, SyncSystemUnreadRequest.class),
	SystemUnreadAckRequest(8, SystemUnreadAckRequest.class),

	PingResponse(101, Ping.class),
	AuthResponse(102, AuthResponse.class),
	UnreadMsg(103, UnreadMsg.class),
	PullOldMsgResponse(104, PullOldMsgResponse.class),
	ReadAckResponse(105, IDPackage.class),
	SendMsgResponse(106, SendMsgResponse.class),
	SyncSystemUnreadResponse(107, SyncSystemUnreadResponse.class),
	SystemUnreadAckResponse(108, SystemUnreadAckResponse.class),
	Offline(200, Offline.class);

	private final int mValue;

	private final Class<?> mType;

	RequestResponseType(int value, Class<?> type) {
		mValue = value;
		mType = type;
	}

	public int getValue() {
		return mValue;
	}

	public String getName() {
		return name();
	}

	public Type getType() {
		return mType;
	}

	/**
	 * @return 类型码对应的类型，未知的类型码返回 null
	 */
	public static RequestResponseType parse(int value) {
		for (RequestResponseType type : values()) {
			if (type.mValue == value) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @return 该类的包发出时使用的类型（先找到的请求类型）
	 */
	public static RequestResponseType of(Class<?> clz) {
		for (RequestResponseType type : values()) {
			// Matching is by exact class with ==, so a subclass of a listed class, or an unlisted
			// class such as SessionRequest, gets null.
			if (type.mType == clz) {
				return type;
			}
		}
		return null;
	}
}

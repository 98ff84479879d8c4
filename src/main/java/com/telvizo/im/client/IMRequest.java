/*
 * Static builders for client-to-server requests, each returning the package it built. Most fill a
 * package with a request id and chat ids and write it through sendRequest, which skips the write
 * when the channel is missing or closed. The package is returned either way, so the caller can
 * queue it by request id. Session-scoped requests put the session id into remoteChatId for type 2
 * or groupChatId for type 3, and fill neither for other types. The two system builders only build
 * and return.
 */
package com.telvizo.im.client;

import com.telvizo.client.util.LogUtil;
import com.telvizo.im.client.protocol.AuthRequest;
import com.telvizo.im.client.protocol.Message;
import com.telvizo.im.client.protocol.Ping;
import com.telvizo.im.client.protocol.PullOldMsgRequest;
import com.telvizo.im.client.protocol.ReadAckRequest;
import com.telvizo.im.client.protocol.SendMsgRequest;
import com.telvizo.im.client.protocol.SyncUnreadRequest;
import com.telvizo.im.client.protocol.system.SyncSystemUnreadRequest;
import com.telvizo.im.client.protocol.system.SystemUnreadAckRequest;
import com.telvizo.im.util.IMUtils;
import com.telvizo.im.util.Logger;

import io.netty.channel.Channel;

public class IMRequest {

	public IMRequest() {
		super();
	}
	
	/**
	 * 限制一次最多获取的Message数目
	 */
	public static final int LIMIT_MESSAGE = 10;
	
	/**
	 * 限制一次最多获取的Session数目
	 */
	public static final int LIMIT_SESSION = 10;

	/**
	 * Static and synchronized, so writes made through this class from any thread go out one at a
	 * time under the class lock.
	 */
	private static synchronized void sendRequest(Logger logger, Channel channel, com.telvizo.im.client.protocol.Package request, String template) {
		if (channel == null || !channel.isOpen()) {
			return;
		}
		
		channel.writeAndFlush(request.toWrapper());
		logger.debug(template, "");
	}

	public static Ping sendPing(Logger logger, Channel channel, String chat_id) {
		final Ping request = new Ping();
		// This id is the key under which IMTcpClient records the ping until dequeuePing removes
		// it.
		request.requestId = IMUtils.getRequestId();
		request.userChatId = chat_id;

		sendRequest(logger, channel, request, "Send Ping. {}");
		
		return request;
	}

	public static AuthRequest sendAuthRequest(Logger logger, Channel channel, String chat_id, String token) {
		final AuthRequest request = new AuthRequest();
		request.requestId = IMUtils.getRequestId();
		request.userChatId = chat_id;
		request.token = token;
		
		sendRequest(logger, channel, request, "Send AuthRequest: {}");
		
		return request;
	}

	public static SyncUnreadRequest sendSyncUnreadRequest(Logger logger, Channel channel, String chat_id, String session_id, int offset, int type) {
		LogUtil.i("imclient","sendSyncUnreadRequest");
		final SyncUnreadRequest request = new SyncUnreadRequest();
		request.requestId = IMUtils.getRequestId();
		request.userChatId = chat_id;
		
		// Example: type 3 with session id g1 sets groupChatId to g1 and leaves remoteChatId unset;
		// type 1 sets neither.
		switch (type) {
			case 2:
				request.remoteChatId = session_id;
				break;
				
			case 3:
				request.groupChatId = session_id;
				break;
				
			default:
				break;
		}
		
		request.offset = offset;
		// Each sync asks for at most LIMIT_MESSAGE (10) messages.
		request.limit = LIMIT_MESSAGE;
		request.type = type;

		sendRequest(logger, channel, request, "Send SyncUnreadRequest: {}");
		
		return request;
	}

	public static PullOldMsgRequest sendPullOldMessageRequest(Logger logger, Channel channel, String chat_id, String session_id, int type, long max_msg_id, long min_msg_id, int request_type) {
		final PullOldMsgRequest request = new PullOldMsgRequest();
		request.requestId = IMUtils.getRequestId();
		request.userChatId = chat_id;
		
		switch (type) {
		case 2:
			request.remoteChatId = session_id;
			break;

		case 3:
			request.groupChatId = session_id;
			break;
			
			default:
				break;
		}
		
		request.maxMsgId = max_msg_id;
		request.minMsgId = min_msg_id;
		request.type = type;
		request.requestType = request_type;
		request.limit = LIMIT_MESSAGE;
		
		sendRequest(logger, channel, request, "Send PullOldMesasgeRequest: {}");
		
		return request;
	}

	public static ReadAckRequest sendReadAckMessage(Logger logger, Channel channel, String chat_id, String session_id, long msg_id, int type) {

		LogUtil.i("imclient","Send Read ACK!");
		final ReadAckRequest request = new ReadAckRequest();
		request.requestId = IMUtils.getRequestId();
		request.userChatId = chat_id;

		switch (type) {
		case 2:
			request.remoteChatId = session_id;
			break;

		case 3:
			request.groupChatId = session_id;
			break;
			
			default:
				break;
		}
		
		request.msgId = msg_id;
		request.type = type;

		sendRequest(logger, channel, request, "Send ReadAckRequest: {}");
		
		return request;
	}

	public static SendMsgRequest sendSendMsgRequest(Logger logger, Channel channel, Message message) {
		final SendMsgRequest request = new SendMsgRequest();
		// Unlike the other builders, this reuses the message's own rId, so the request id and the
		// message's rId are the same value.
		request.requestId = message.rId;
		request.userChatId = message.fromChatId;

		final int type = message.type;
		// The recipient comes from message.toChatId and lands in the field that matches
		// message.type.
		switch (type) {
		case 2:
			request.remoteChatId = message.toChatId;
			break;

		case 3:
			request.groupChatId = message.toChatId;
			break;
			
			default:
				break;
		}
		
		request.type = type;
		request.msg = message;

		sendRequest(logger, channel, request, "Send SendMsgRequest: {}");
		
		return request;
	}
	
	
	//构建系统消息已读确认请求
    public static SystemUnreadAckRequest sendReadSystemAck(Logger logger,Channel channel,String userId,int type){
    	// Builds the acknowledgement with a fresh request id and returns it; nothing is written to
    	// the channel here.
    	final SystemUnreadAckRequest request = new SystemUnreadAckRequest();
    	request.requestId = IMUtils.getRequestId();
    	request.userId = userId;
    	request.type = type;
    	return request;
    }

	 //构建同步系统未读消息请求
    public static SyncSystemUnreadRequest sendSyncSystemUnread(Logger logger,Channel channel,String userId){
    	// Sets only userId, with no request id, and returns without writing to the channel.
    	final SyncSystemUnreadRequest request = new SyncSystemUnreadRequest();
    	request.userId = userId;
    	return request;
    }
	
	
}

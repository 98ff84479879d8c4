/*
 * Receives packets the decoder has already parsed and hands each one to the client. Several
 * answers first take their request out of the client's queue by ID and then call that request's
 * callback. Pings leave a separate ping queue. System unreads and the auth answer go straight to
 * client methods, and an offline notice closes the channel.
 */
package com.telvizo.im.client.handler;

import com.telvizo.im.client.IMTcpClient;
import com.telvizo.im.client.protocol.AuthResponse;
import com.telvizo.im.client.protocol.IDPackage;
import com.telvizo.im.client.protocol.Offline;
import com.telvizo.im.client.protocol.Ping;
import com.telvizo.im.client.protocol.PullOldMsgResponse;
import com.telvizo.im.client.protocol.SendMsgResponse;
import com.telvizo.im.client.protocol.UnreadMsg;
import com.telvizo.im.client.protocol.system.SyncSystemUnreadResponse;
import com.telvizo.im.client.protocol.system.SystemMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * 把 IMDecoder 解析出的包交给 IMClient 的回调。应答先从请求队列（或心跳队列）中移除对应的请求。
 */
public class IMHandler extends SimpleChannelInboundHandler<Object> {

	private final IMTcpClient mClient;

	private final String mChatId;

	public IMHandler(IMTcpClient client, String userId, String chatId) {
		super();

		this.mClient = client;
		this.mChatId = chatId;
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
		// The IDPackage branch must stay last: AuthResponse, Ping, UnreadMsg and
		// PullOldMsgResponse all extend IDPackage, and if it came first they would only be
		// dequeued.
		if (msg instanceof AuthResponse) {
			final AuthResponse response = (AuthResponse) msg;
			mClient.onAuthResponsed(ctx.channel(), response.userChatId, response.chatId, response.timestamp);
		} else if (msg instanceof Ping) {
			mClient.dequeuePing(((Ping) msg).requestId);
		} else if (msg instanceof UnreadMsg) {
			final UnreadMsg unread = (UnreadMsg) msg;
			mClient.dequeueRequest(unread.requestId).onNewMessagesResponsed(unread.requestId, mChatId, unread);
		} else if (msg instanceof PullOldMsgResponse) {
			final PullOldMsgResponse response = (PullOldMsgResponse) msg;
			mClient.dequeueRequest(response.requestId).onPullMessagesResponsed(response.maxMsgId, response.requestType, response.messages);
		} else if (msg instanceof SendMsgResponse) {
			final SendMsgResponse response = (SendMsgResponse) msg;
			// SendMsgResponse is not an IDPackage, so its request is found by msgRId, the
			// message's rId that the send used as its requestId.
			mClient.dequeueRequest(response.msgRId).onSendMessageReponsed(response);
		} else if (msg instanceof SyncSystemUnreadResponse) {
			for (SystemMessage message : ((SyncSystemUnreadResponse) msg).unreads) {
				mClient.onSystemMsgInfo(message.systemType, message.content);
			}
		} else if (msg instanceof Offline) {
			// onOffline 返回 null，不能链式调用
			mClient.onOffline();
			// Closing after the callback ends this connection, so nothing more is read on it.
			ctx.close();
		} else if (msg instanceof IDPackage) {
			// 其余应答（已读确认等）只需出队
			mClient.dequeueRequest(((IDPackage) msg).requestId);
		}
	}

}

/*
 * Contract between the network layer and the client. enqueue and dequeue track outstanding
 * requests and pings by request id. The on* methods receive server replies and channel events, and
 * connect starts a connection. Each method returns an IMClient so calls can be chained.
 */
package com.telvizo.im.client;

import com.telvizo.im.client.protocol.IDPackage;
import com.telvizo.im.client.protocol.Message;
import com.telvizo.im.client.protocol.SendMsgResponse;
import com.telvizo.im.client.protocol.UnreadMsg;

import io.netty.channel.Channel;

public interface IMClient {
	
	public IMClient enqueueRequest(IDPackage request);
	
	public IMClient dequeueRequest(long request_id);
	
	public IMClient dequeuePing(long request_id);

	public IMClient onOffline();

	public IMClient onChannelStatusChanged(int reason);

	public IMClient onAuthResponsed(Channel channel, String userChatId, String chatId, long timestamp);

	public IMClient onNewMessagesResponsed(long request_id, String userChatId, UnreadMsg unread);

	public IMClient onSendMessageReponsed(SendMsgResponse response);

	public IMClient onPullMessagesResponsed(long max_msg_id_in_request, int request_type, Message... messages);
	
	public IMClient connect(boolean runAtNewThread);
	
	public IMClient onSystemMsgInfo(int systemType, String content);
	
}

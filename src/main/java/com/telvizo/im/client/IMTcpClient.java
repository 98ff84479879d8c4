/*
 * Keeps one TCP connection to the IM server and routes server events into the IMContext. connect()
 * replaces any previous Connection thread. That thread builds a Netty pipeline, sends the auth
 * request and blocks until the channel closes. Outgoing requests can use the channel only after
 * onAuthResponsed stores it, so earlier sends are skipped. Outstanding requests and pings are kept
 * in two maps keyed by request id and guarded by this object's monitor. The count of unanswered
 * pings triggers reconnection, and each status change is broadcast.
 */
package com.telvizo.im.client;

import android.content.Intent;

import com.telvizo.client.util.JSON;
import com.telvizo.client.util.LogUtil;
import com.telvizo.im.IMConfig;
import com.telvizo.im.IMContext;
import com.telvizo.im.client.handler.IMEncoder;
import com.telvizo.im.client.handler.IMHandler;
import com.telvizo.im.client.protocol.IDPackage;
import com.telvizo.im.client.protocol.SendMsgResponse;
import com.telvizo.im.client.protocol.UnreadMsg;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.Session;
import com.telvizo.im.util.AES;
import com.telvizo.im.util.IMUtils;
import com.telvizo.im.util.Logger;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class IMTcpClient implements IMClient {
	
	public static final String ACTION_OFF_LINE = "android.intent.action.com.telvizo.im.intent.action.offline";
	
	/* ---------- 当前Client依赖的ImContext ---------- */
	
	/**
	 * 外围环境
	 */
	private final IMContext mContext;
	
	/**
	 * A reading of IMUtils.getRequestId() taken just before the auth request; onAuthResponsed
	 * pairs it with the reply's reading to estimate the round trip.
	 */
	private long mAuthRequestTime;	//登陆时记录的请求时间
	/**
	 * Local reading minus the estimated server time; passed with each save or update into the
	 * IMContext.
	 */
	public double mDeltaTime; 		//本地与服务器的时间差

	/**
	 * @return 外部环境
	 */
	private IMContext getIMContext() {
		return mContext;
	}
	
	/**
	 * @return UserId
	 */
	private String getUserId() {
		return getIMContext().getUser().userId;
	}
	
	/**
	 * @return ChatId
	 */
	private String getChatId() {
		return getIMContext().getUser().chatId;
	}
	
	/* ---------- 维护链接状态的属性 ---------- */
	
	private volatile AtomicBoolean mConnected = new AtomicBoolean(false);
	
	/**
	 * 当前状态是否为连接状态
	 * @return
	 */
	public boolean connected() {
		return mConnected.get();
	}
	
	/**
	 * 改变当前链接状态
	 * @param connected 链接状态
	 * @return
	 */
	private IMTcpClient connected(boolean connected) {
		this.mConnected.set(connected);
		return this;
	}
	

	//分配Port 和 Host
	private String mHost;
	private int mPort;

	//分配owner的认证token
	private String mToken;
	
	//初始化配置信息
	public void config(URI uri){
		// A null URI leaves host and port unchanged; a URI without an explicit port gives -1 from
		// getPort().
		if(uri != null)
		{
			this.mHost = uri.getHost();
			this.mPort = uri.getPort();
		}
	}//end of config

	//初始化配置信息,分配AES KEY
	public void config(IMConfig config){
		// The key goes into the shared mTranslator that initChannel hands to the pipeline, so this
		// must run before connect() for a new channel to use it.
		this.mToken = config.getToken();
		mTranslator.setKey(config.getKey())	;
	}
	
	/**
	 * Pings sent and not yet removed by dequeuePing; sendPing rebuilds the connection once more
	 * than 5 are waiting.
	 */
	private final Map<Long, IDPackage> mPings = new LinkedHashMap<Long, IDPackage>();
	
	/*
	* message request队列 实现方式是map
	*/
	private final Map<Long, IDPackage> mRequests = new LinkedHashMap<Long, IDPackage>();
	
	private final Logger mLogger = Logger.getLogger(this);

	//init 默认的aes
	private final AES mTranslator = AES.aes128();
	
	/**
	 * The current Connection thread; replaced in connect() and set to null by shutdownConnection.
	 */
	private Connection mConnection;
	
	/**
	 * @param context
	 */
	public IMTcpClient(IMContext context) {
		super();
		this.mContext = context;
	}

	
	@Override
	public IMClient onChannelStatusChanged(int reason) {
		synchronized (this) {
			// Pending requests are dropped on every status change; the ping map is left as it is.
			mRequests.clear();
		}
		LogUtil.i("imclient","onChannelStatusChanged "+reason);
		// connected(false) runs before the broadcast, so the broadcast reports false with the
		// given reason.
		return this.connected(false).sendBroadcast(reason); 			//连接状态变化
	}

	@Override
	public IMClient onOffline() {

		Intent intent = new Intent();
		intent.setAction(ACTION_OFF_LINE);
		this.getIMContext().sendBroadcast(intent);
		
		return null;
	}
	
	@Override
	public IMClient onAuthResponsed(Channel channel, String userChatId, String chatId, long timestamp) {

		// Until this call the Connection has no channel, so the send methods skip their work and
		// sendPing reconnects instead.
		mConnection.channel(channel); //设置全局通道
		
		final long responsed = IMUtils.getRequestId();
		// Half the round trip is taken as one-way delay. Example: request at 1000, reply at 1200,
		// server timestamp 5000 gives delay 100, server time 5100, and mDeltaTime = 1200 - 5100 =
		// -3900.
		final double delay = (responsed - mAuthRequestTime) * 0.5;
		final double serverTimestamp = timestamp + delay;
		mDeltaTime = responsed - serverTimestamp;
		//连接状态变化,ping开始
		this.connected(true).sendBroadcast(-1).startPing();
		LogUtil.i("imclient","onAuthResponsed ");
		return this;
	}

	@Override
	public IMClient onNewMessagesResponsed(long request_id, String userChatId, UnreadMsg unread) {
		this.getIMContext().save(unread, mDeltaTime);
		LogUtil.i("imclient","onNewMessagesResponsed");
		return this;
	}

	@Override
	public IMClient onSendMessageReponsed(SendMsgResponse response) { //发送消息确认
		final Message message = Message.toMessage(this.getChatId(), response); //自己发的消息自己存入
		this.getIMContext().update(message, mDeltaTime);
		this.getIMContext().save(message);
		LogUtil.i("imclient","onSendMessageReponsed");
		return this;
	}
	
	@Override
	public IMClient onPullMessagesResponsed(long max_msg_id_in_request, int request_type, com.telvizo.im.client.protocol.Message... messages) {
		this.getIMContext().save(max_msg_id_in_request, request_type, mDeltaTime, messages);
		return this;
	}
	
	/* ---------- Request的Queue管理 ---------- */

	@Override
	public synchronized IMClient enqueueRequest(IDPackage request) {
		// A later request with the same id replaces the earlier entry.
		mRequests.put(request.requestId, request);
		return this;
	}
	
	@Override
	public synchronized IMClient dequeueRequest(long requestId) {
		// Unknown ids are ignored, so a reply arriving after onChannelStatusChanged cleared the
		// map does nothing.
		if (this.mRequests.containsKey(requestId)) {
			mLogger.debug("Request Queue: {}", JSON.toJson(this.mRequests));
			this.mRequests.remove(requestId);
		}

		return this;
	}
	
	//  ping管理
	@Override
	public synchronized IMClient dequeuePing(long requestId) {
		if (this.mPings.containsKey(requestId)) {
			
			mLogger.debug("Request Queue: {}", JSON.toJson(this.mPings));
			this.mPings.remove(requestId);
		}

		return this;
	}

	/* ---------- 开启数据链路 ---------- */
	@Override
	public IMClient connect(boolean runAtNewThread) {
		
		// The old channel is closed and waited on, and the old thread is interrupted without a
		// join. With runAtNewThread false, the caller blocks here until the channel closes,
		// without holding this client's lock.
		final Connection connection;
		synchronized (this) {
			shutdown(true);
			mConnection = new Connection(this);
			// The name carries the current time in milliseconds, which tells successive connection
			// threads apart in logs.
			mConnection.setName(String.format("IMThread@%s", System.currentTimeMillis()));
			connection = mConnection;
		}
		LogUtil.i("imclient","IMClient : connect : is Run At New Thread :"+runAtNewThread);
		if (runAtNewThread) {
			connection.start();
		} else {
			connection.run();
		}

		return this;
	}

	public void shutdown(boolean immediatly) {
		// The channel is closed first; with immediatly true, the close completes before the thread
		// is interrupted.
		this.shutdownChannel(immediatly).shutdownConnection();
	}

	private IMTcpClient shutdownChannel(boolean immediatly) {
		// The connection thread's finally and shutdown() may both get here: each works on what it read.
		final Connection connection = mConnection;
		final Channel channel = connection == null ? null : connection.channel();
		if (channel != null) {
			if (immediatly) {
				try {
					// An interrupt while waiting is logged, and the channel is still cleared
					// below.
					channel.close().sync();
				} catch (InterruptedException e) {
					mLogger.error(e.getMessage());
				}
			} else {
				channel.close();
			}

			connection.channel(null);
		}

		return this;
	}

	private IMTcpClient shutdownConnection() {
		if (mConnection != null) {
			// The thread is interrupted but not joined; clearing mConnection makes later sends see
			// no connection.
			mConnection.interrupt();
			mConnection = null;
		}

		return this;
	}
	
	@Override
	public IMClient onSystemMsgInfo(int systemType, String content) {
		getIMContext().sendBroadcast(systemType,content);
		return this;
	}
	
	/* ---------- 对数据链路的Action ---------- */
	public void pullOldMessage(String userChatId, String remoteChatId, int type, long max_msg_id, long min_msg_id, int request_type) {
		if (mConnection == null || mConnection.channel() == null) {
			return;
		}

		// The request is queued even if sendRequest skipped the write because the channel had
		// closed.
		this.enqueueRequest(IMRequest.sendPullOldMessageRequest(this.mLogger, mConnection.channel(),
				userChatId, remoteChatId, type, max_msg_id, min_msg_id, request_type));
	}
	
	public void sendMessage(com.telvizo.im.client.protocol.Message msg) {
		LogUtil.i("imclient", "send MSG");
		if (mConnection == null || mConnection.channel() == null) {
			return;
		}
		
		this.enqueueRequest(IMRequest.sendSendMsgRequest(this.mLogger, mConnection.channel(), msg));
	}
	
	public void sendReadAck(Session session) { //发送信息确认
		LogUtil.i("imclient","Send Read ACK!");
		if (mConnection == null || mConnection.channel() == null) {
			return;
		}
		// Uses the session's last message id, and the session type chooses between remoteChatId
		// and groupChatId.
		this.enqueueRequest(IMRequest.sendReadAckMessage(this.mLogger, mConnection.channel(), this.getChatId(), session.remote_chat_id, session.last_msg.message_id, session.type));
	}

	/* ---------- 发送 Ping ---------- */
	public void sendPing() {
		LogUtil.i("imclient","ping : send!");
		// No channel means not connected or not yet authenticated, so the client reports reason 0
		// and starts a fresh connection on a new thread instead of pinging.
		if (mConnection == null || mConnection.channel() == null) { 
			this.onChannelStatusChanged(0);
			this.connect(true);
			return;
		}
		int pendingPings;
		synchronized (this) {
			pendingPings = mPings.size();
		}
		LogUtil.i("imclient","Ping size :"+pendingPings);
		// Example: six pings with no dequeuePing give size 6, which exceeds 5, so the map is
		// cleared and the link is rebuilt; with five pending, another ping is still sent.
		if (pendingPings > 5) {
			// 未应答的ping过多,重新建立连接
			synchronized (this) {
				mPings.clear();
			}
			this.onChannelStatusChanged(0);
			this.connect(true);
			
			return;
		}

		// The ping is recorded after the write attempt, so it counts toward the limit even if the
		// channel had closed.
		final IDPackage request = IMRequest.sendPing(this.mLogger, mConnection.channel(), this.getChatId());
		synchronized (this) {
			mPings.put(request.requestId, request);
		}
		
		this.sendBroadcast(1);
	}
	
	/**
	 * 启动Ping机制
	 */
	protected void startPing() {
		mLogger.debug("on start ping");
	}
	
	public void stopPing() {
		mLogger.debug("on stop ping");
	}

	/*-----------发送广播----------*/
	protected IMTcpClient sendBroadcast(int reason) {
		
		LogUtil.i("imclient","connected status :"+connected());
		this.getIMContext().sendBroadcast(this.connected(), reason); //发送Broadcast 告知服务状态
		return this;
	}
	
	/**
	 * One connection attempt per thread: run() calls connect() once, and the thread ends when the
	 * channel closes or the attempt fails.
	 */
	class Connection extends Thread {

		private final IMTcpClient mClient;

		private final Logger mLogger = Logger.getLogger(this);

		/**
		 * Null until onAuthResponsed sets it; shutdownChannel clears it again.
		 */
		private Channel mChannel;

		Connection(IMTcpClient client) {
			super();

			this.mClient = client;
		}

		void channel(Channel channel) {
			this.mChannel = channel;
		}

		Channel channel() {
			return this.mChannel;
		}
		
		// 初始化Bootstrap,连接服务器,发送鉴权包
		void connect() {
			// Each attempt owns its event loop group, which the finally block shuts down.
			final EventLoopGroup workerGroup = new NioEventLoopGroup();

			try {
				final Bootstrap bootstrap = this.initialize(workerGroup, this.mClient);
				final ChannelFuture channelFuture = bootstrap.connect(this.mClient.mHost, this.mClient.mPort).sync();

				// Taken right after the TCP connect, so the measured round trip covers only the
				// auth exchange.
				mAuthRequestTime = IMUtils.getRequestId();
				IMRequest.sendAuthRequest(mLogger, channelFuture.channel(),	this.mClient.getChatId(), this.mClient.mToken); 

				// Blocks this thread until the channel closes; with connect(false) this is the
				// caller's thread.
				channelFuture.channel().closeFuture().sync();
			} catch (Exception e) {
				this.mLogger.error(e.getMessage());
			} finally {
				// Runs on every exit, including a failed connect; a newer connection's channel is left alone.
				if (this.mClient.mConnection == this)
					this.mClient.shutdownChannel(true);

				workerGroup.shutdownGracefully().awaitUninterruptibly(); // Wait until all threads are terminated
						this.mLogger.debug("WorkerGroup Stopped");
			}
		}

		Bootstrap initialize(final EventLoopGroup workerGroup, final IMTcpClient client) {
			final Bootstrap bootstrap = new Bootstrap();
			bootstrap.group(workerGroup);
			bootstrap.channel(NioSocketChannel.class);
			// Both timeouts are 30000 ms; a connect that takes longer fails, throws from sync(),
			// and is logged.
			bootstrap.option(ChannelOption.SO_TIMEOUT, 30000);
			bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 30000);
			bootstrap.handler(new ChannelInitializer<SocketChannel>() {

				@Override
				public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
					super.exceptionCaught(ctx, cause);

					Connection.this.mLogger.error("An exception event was fired: {}", cause.getMessage());
				}

				@Override
				public void initChannel(SocketChannel channel) throws Exception {

					// The decoder and the encoder get the same translator object returned by
					// reset().
					final AES translator = client.mTranslator.reset();//init 自定义aes
					final ChannelPipeline pipeline = channel.pipeline();		   //init 机制事件链

					// Inbound bytes pass through IMDecoder into IMHandler; writes made on the
					// channel pass through IMEncoder.
					pipeline.addLast("IMDecoder", new IMDecoder(translator));	   //init IMDecoder
					// IMHandler gets the user id and chat id that are current when the channel is
					// initialized.
					pipeline.addLast("IMHandler", new IMHandler(client, client.getUserId(), client.getChatId())); //init IMHandler
					pipeline.addLast("IMEncoder", new IMEncoder(translator));		 //init IMEncoder
				}
			});

			return bootstrap;
		}

		@Override
		public void run() {
			connect();
		}

	}

}

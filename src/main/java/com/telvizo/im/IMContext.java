/*
 * Connects an instant-messaging layer to the app. It owns a TCP client and a per-user local
 * database DAO, stores unread summaries, pulled messages and outgoing messages, and tells the app
 * about them through broadcasts. Calls must come in order: config(IMConfig) sets the user, the
 * DAO, the ID caches and the ready flag, and connect does nothing before that. The static
 * session-ID and local-message-ID lists record which rows already exist, so the save and send
 * paths can pick update or insert without a query. The TCP client receives this context when it is
 * built, and heartbeats run on an AlarmManager alarm that broadcasts ACTION_HEARTBEAT.
 */
package com.telvizo.im;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telvizo.client.util.LogUtil;
import com.telvizo.im.client.IMTcpClient;
import com.telvizo.im.client.protocol.UnreadMsg;
import com.telvizo.im.db.dao.IMDao;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.Session;
import com.telvizo.im.db.dao.User;
import com.telvizo.im.util.IMUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds one TCP client for its whole life, but the user, the DAO and the caches are replaced on
 * each config(IMConfig) call.
 */
public class IMContext
{
	/**
	 * Broadcast actions. Every broadcast built in this class goes through sendAppBroadcast, which
	 * limits delivery to this app's package; only sendBroadcast(Intent) sends an intent as given.
	 */
	public static final String ACTION_SYSTEM_MESSAGE = "com.telvizo.im.intent.action.system.message";
	public static final String ACTION_SYSTEM_MESSAGE_UNREAD = "com.telvizo.im.intent.action.system.message.unread";
	public static final String ACTION_MESSAGE_PUSH = "com.telvizo.im.intent.action.message.push";
	public static final String ACTION_MESSAGE_NEW = "com.telvizo.im.intent.action.message.new";
	public static final String ACTION_SEND_MESSAGE_RESPONSE = "com.telvizo.im.intent.action.message.status";

	public static final String ACTION_MESSAGE_PULL_NEW = "com.telvizo.im.intent.action.message.pull.new";
	public static final String ACTION_MESSAGE_PULL_OLD = "com.telvizo.im.intent.action.message.pull.old";
	public static final String ACTION_HEARTBEAT = "com.telvizo.im.intent.action.ping";
	
	public static final String ACTION_KICK = "com.telvizo.im.intent.action.kick";
	public static final String ACTION_CONNECTED = "com.telvizo.im.intent.action.connected";
	private static final String ACTION_CONNECTED_STATUS = "com.telvizo.im.intent.action.connect_status";
	
	public static final String INTENT_MAX_MSG_ID = "IM_MAX_MSG_ID";
	public static final String INTENT_CONNECTED = "IM_CONNECTED";
	public static final String INTENT_SESSION = "IM_SESSION";
	public static final String INTENT_MESSAGES = "IM_MESSAGES";
	public static final String INTENT_MSG_ID = "IM_MSG_ID";
	public static final String INTENT_REQUEST_ID = "IM_REQUEST_ID";
	public static final String INTENT_REQUEST_TYPE = "IM_REQUEST_TYPE";
	public static final String INTENT_UPDATE_TIME = "IM_UPDATE_TIME";
	public static final String INTENT_MESSAGE_STATUS = "IM_MESSAGE_STATUS";

	/**
	 * Request types shared by pullMessage, save(long, int, double, ...) and the pull broadcast.
	 * NEW fills the gap up to a session's last remote id, OLD fetches history below a given id,
	 * and POINTED is stored without any broadcast.
	 */
	public static final int PULL_OLD_MSG_REQUEST_NEW = 1;
	public static final int PULL_OLD_MSG_REQUEST_OLD = 2;
	public static final int PULL_OLD_MSG_REQUEST_POINTED = 3;
	public static final String INTENT_SYSTEM_MESSAGE_TYPE = "IM_SYSTEM_MSG_TYPE"; 
	public static final String INTENT_SYSTEM_MESSAGE_CONTENT = "IM_SYSTEM_MSG_CONTENT"; 
	public static final String INTENT_USER_INFO = "intent_user_info";
	private static final String INTENT_KEY_CONNECT_STATUS = "intent_key_connect_status";
	/**
	 * Status codes read by sendBroadcast(boolean, int). Only KICK and CONNECTED produce a
	 * broadcast; CONNECTTING falls to the default branch and sends nothing.
	 */
	public static final int CONNECT_STATUS_KICK = 0;
	public static final int CONNECT_STATUS_CONNECTED = 1;
	public static final int CONNECT_STATUS_CONNECTTING = -1;

	
	/**
	 * Set only by config(IMConfig) and never cleared; connect checks it.
	 */
	private boolean mReady;
	private IMDao mDb;
	private User mUser;
	/**
	 * These lists are static, so all instances share them and each config(IMConfig) replaces them.
	 * mLocalMessageIDs stores message_id values as decimal strings, so lookups must use the same
	 * "" + id form.
	 */
	private static List<String> mSessionIDs;
	private static List<String> mLocalMessageIDs;
	private final IMTcpClient mClient;
	private final Context mContext;
	
	/**
	 * Before config, returns a placeholder user with empty ids, so callers such as save and
	 * pullMessage can read userId and chatId without a null check.
	 */
	public User getUser()
	{
		if (mUser == null)
			return User.build("", "");
		else
			return mUser;
	}
	
	/**
	 * The client is created at once, but it has no user or server until config(IMConfig) and
	 * config(URI) are called.
	 */
	public IMContext(Context context)
	{
		mContext = context;
		mClient = createClient(this, context);
	}

	/**
	 * Extends the client's start and stop of pinging with a repeating alarm. The same Intent and
	 * request code 1 are used in both methods, so the PendingIntent that stopPing builds matches
	 * the one startPing scheduled.
	 */
	private IMTcpClient createClient(final IMContext imContext, final Context context)
	{
		return new IMTcpClient(imContext) {
			// 30*1000 = 30000 ms, a 30 s period.
			private final long HEARTBEAT_LOOP_IN_MILLIS = 30*1000;
			private final Intent intent = new Intent(IMContext.ACTION_HEARTBEAT);
			private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			@Override
			protected void startPing()
			{
				super.startPing();
				LogUtil.i("imtrace", "Start Ping");
				// RTC_WAKEUP first fires 30000 ms after now and then every 30000 ms, and it can
				// wake the device to deliver ACTION_HEARTBEAT.
				alarmManager.setRepeating(
			                    AlarmManager.RTC_WAKEUP,
			                    System.currentTimeMillis() + HEARTBEAT_LOOP_IN_MILLIS,
			                    HEARTBEAT_LOOP_IN_MILLIS,
			                    PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
			           );
			}
			
			@Override
			public void stopPing()
			{
				super.stopPing();
				LogUtil.i("imtrace", "stop Ping");
				alarmManager.cancel( PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT));
			}
		};
	}

	/**
	 * call heartbeat packet to ping server
	 */
	public void sendPing()
	{
		mClient.sendPing();
	}
	
	/**
	 * Config the current user
	 * 
	 * @param config
	 */
	public IMContext config(IMConfig config)
	{
		// The order matters: mUser must exist before the DAO, which is built for that user. The
		// session IDs are loaded only after the DAO exists, and the local message-ID cache starts
		// empty.
		mUser = User.build(config.getUserId(), config.getChatId());
		mDb = new IMDao(mContext, mUser);
		LogUtil.i("TestForMDB", "config MDB");
		mClient.config(config);
		mReady = true;
		
		// Preloaded so that save(UnreadMsg) and sendMessage can choose update or insert for a
		// session row by a list lookup.
		mSessionIDs = mDb.selectAllSessionIDs();
		mLocalMessageIDs = new ArrayList<String>();
		
		return this;
	}
	
	/**
	 * Sets only the server address on the client; it does not depend on user config and can be
	 * called in either order with it.
	 */
	public IMContext config(URI uri)
	{
		mClient.config(uri);
		
		return this;
	}

	/**
	 * Connect server
	 * 
	 * @param runAtNewThread
	 */
	public IMContext connect(boolean runAtNewThread)
	{
		// Before config(IMConfig) this is a silent no-op that still returns this for chaining.
		if (mReady)
			mClient.connect(runAtNewThread);
		
		return this;
	}

	/**
	 * Disconnect the current connection
	 */
	public IMContext shutdown()
	{
		mClient.shutdown(true);
		
		return this;
	}

	/**
	 * Online status
	 */
	public boolean isOnline()
	{
		return mClient.connected();
	}

	/**
	 * Unread count
	 */
	public int unreads(User user)
	{
		// If config has not run, this builds the DAO for the given user. A later config(IMConfig)
		// replaces it with a DAO for the configured user.
		if(mDb == null)
			mDb = new IMDao(mContext, user);
		LogUtil.i("TestForMDB", "mdb 3" + mDb);
		return mDb.getAllUnreadCount();
	}
	
	public List<Session> findAll()
	{
		if(mDb == null)
			mDb = new IMDao(mContext, mUser);
		return mDb.selectAllSessions();
	}
	
	public IMContext clearUnreadCount(String sessionID)
	{
		mDb.clearUnreadCount(sessionID);
		
		return this;
	}
	
	/**
	 * Needs config(IMConfig) first, because it uses mSessionIDs and mDb. An unread summary with an
	 * empty session_id is ignored. Otherwise the session row is updated or inserted and cached.
	 * Then the local highest remote id is compared with the server's last message id: with a local
	 * 40 and a remote 45, pullMessage(session, 40, NEW) asks for the messages between them. The
	 * session is always broadcast as ACTION_MESSAGE_NEW.
	 */
	public IMContext save(UnreadMsg unread, Double deltaTime)
	{
		Session unreadSession = Session.toSession(getUser(), unread);
		if(!unreadSession.session_id.isEmpty())
		{
			if(mSessionIDs.contains(unreadSession.session_id))
				mDb.updateUnreadSession(unreadSession,deltaTime);
			else
			{
				mDb.insertUnreadSession(unreadSession,deltaTime);
				mSessionIDs.add(unreadSession.session_id);
			}
			
			long maxMsgId = mDb.selectRemoteLastRemoteID(unreadSession.session_id);
			if(maxMsgId < unreadSession.last_msg.remote_id)
				pullMessage(unreadSession, maxMsgId, PULL_OLD_MSG_REQUEST_NEW);
				
			sendBroadcast(unreadSession);
		}
		return this;
	}
	
	/**
	 * Writes the new status first, then broadcasts the message as ACTION_SEND_MESSAGE_RESPONSE, so
	 * receivers that reload from the database see the update.
	 */
	public IMContext save(Message message)
	{
		mDb.updateMsgStatus(message);
		sendMessageStatusChangeBroadcast(message);
		
		return this;
	}
	
	public long selectMaxRemoteID(String sessionID)
	{
		return mDb.selectMaxRemoteID(sessionID);
	}
	
	public IMContext save(Session session)
	{
		mDb.updateSession(session);
		
		return this;
	}
	
	/**
	 * Converts each protocol message to a local Message for the current user, then stores it
	 * according to request_type. NEW and OLD broadcast only when the DAO insert returns true;
	 * POINTED stores with no broadcast. Any other type converts the messages but stores nothing.
	 */
	public IMContext save(long max_msg_id_in_request, int request_type, double deltaTime, com.telvizo.im.client.protocol.Message... message)
	{
		Message messages[] = new Message[message.length];
		for(int i = 0; i<= messages.length-1; i++)
			messages[i] = Message.toMessage(getUser(), message[i]);
		if(request_type == PULL_OLD_MSG_REQUEST_NEW)
		{
			LogUtil.i("imtrace", "IMContext : save :  old message : PULL_OLD_MSG_REQUEST_NEW");
			boolean result = mDb.insertNewMessages(messages);
			LogUtil.i("imtrace", "IMContext : save :  old message : insertNewMessages :" + result);
			if(result)
				sendBroadcast(max_msg_id_in_request, request_type, messages);
		}
		else if(request_type == PULL_OLD_MSG_REQUEST_OLD)
		{
			LogUtil.i("imtrace", "IMContext : save :  old message : PULL_OLD_MSG_REQUEST_OLD");
			if(mDb.insertOldMessages(messages, deltaTime))
				sendBroadcast(max_msg_id_in_request, request_type, messages);
		}
		else if(request_type == PULL_OLD_MSG_REQUEST_POINTED)
			mDb.insertPointMessages(messages, deltaTime);
		return this;
	}

	/**
	 * JSON templates filled by String.format: strings go inside quotes and numbers go in bare. For
	 * example, a path of /a.jpg with 640 and 480 gives { "image": { "path": "/a.jpg", "width":
	 * 640, "height": 480 } }.
	 */
	private static final String FORMAT_MESSAGE_IMAGE = "{ \"image\": { \"path\": \"%s\", \"width\": %s, \"height\": %s } }";
	public static final String MINETYPE_IMAGE_ALL = "image/*";
	public static final String MINETYPE_IMAGE_JPG1 = "image/jpg";
	/**
	 * A prefix joined to subType in createImageMessage, so a subType of png gives image/png.
	 */
	public static final String MINETYPE_IMAGE = "image/";
	public static final String MINETYPE_IMAGE_PNG = "image/png";
	public static final String MINETYPE_IMAGE_JPG = "image/jpeg";
	public static final String MINETYPE_IMAGE_JPEG = "image/jpeg";
	public static final String MINETYPE_IMAGE_GIF = "image/gif";
	public static final String MINETYPE_IMAGE_BMP = "image/bmp";
	public Message createImageMessage(Session session, User toUser, int type, String imagePath, int width, int height, String subType)
	{
		return createMessage(session, toUser, type, String.format(FORMAT_MESSAGE_IMAGE, imagePath, width, height), MINETYPE_IMAGE + subType);
	}
	
	public Message createPngMessage(Session session, User toUser, int type, String imagePath, int width, int height)
	{
		return createMessage(session, toUser, type, String.format(FORMAT_MESSAGE_IMAGE, imagePath, width, height), MINETYPE_IMAGE_PNG);
	}
	
	public Message createJpegMessage(Session session, User toUser, int type, String imagePath, int width, int height)
	{
		return createMessage(session, toUser, type, String.format(FORMAT_MESSAGE_IMAGE, imagePath, width, height), MINETYPE_IMAGE_JPEG);
	}
	
	public Message createGifMessage(Session session, User toUser, int type, String imagePath, int width, int height)
	{
		return createMessage(session, toUser, type, String.format(FORMAT_MESSAGE_IMAGE, imagePath, width, height), MINETYPE_IMAGE_GIF);
	}
	
	/**
	 * Duration is a double formatted with %s, so 3.5 is written as 3.5.
	 */
	private static final String FORMAT_MESSAGE_AUDIO = "{ \"voice\": { \"path\": \"%s\", \"duration\":%s } }";
	public static final String MINETYPE_AUDIO_AMR = "audio/amr"; 
	public Message createVoiceMessage(Session session, User toUser, int type, String voicePath, double duration)
	{
		return createMessage(session, toUser, type, String.format(FORMAT_MESSAGE_AUDIO, voicePath, duration), MINETYPE_AUDIO_AMR);
	}
	
	private static final String FORMAT_MESSAGE_VIDEO = "{ \"video\": { \"path\": \"%s\", \"thumbs\": \"%s\", \"duration\":%s } }";
	public static final String MINETYPE_VIDEO_MP4 = "video/mp4"; 
	public Message createVideoMessage(Session session, User toUser, int type, String videoPath, String videoThumb, double duration)
	{
		return createMessage(session, toUser, type, String.format(FORMAT_MESSAGE_VIDEO, videoPath, videoThumb, duration), MINETYPE_VIDEO_MP4);
	}
	
	/**
	 * Longitude and latitude are taken as long, so only whole numbers reach the JSON.
	 */
	private static final String FORMAT_MESSAGE_LOCATION = "{ \"location\": { \"address\": \"%s\", \"thumbs\": \"%s\", \"longitude\": %s, \"latitude\": %s } }";
	public static final String MINETYPE_LOCATION_GEO = "location/geo"; 
	public Message createLocationMessage(Session session, User toUser, int type, String name, String thumb, long longt, long lat)
	{
		return createMessage(session, toUser, type, String.format(FORMAT_MESSAGE_LOCATION, name, thumb, longt, lat), MINETYPE_LOCATION_GEO);
	}
	
	private static final String FORMAT_MESSAGE_HTML = "{ \"html\": { \"title\": \"%s\", \"desc\": \"%s\", \"thumbs\": \"%s\", \"url\": \"%s\" } }";
	public static final String MINETYPE_TEXT_HTML = "text/html"; 
	public Message createHtmlMessage(Session session, User toUser, int type, String title, String desc, String thumb, String url)
	{
		return createMessage(session, toUser, type, String.format(FORMAT_MESSAGE_HTML, escapeJson(title), escapeJson(desc), escapeJson(thumb), escapeJson(url)), MINETYPE_TEXT_HTML);
	}
	
	private static String escapeJson(String value)
	{
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray())
		{
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
	
	public static final String MINETYPE_TEXT_PLAIN = "text/plain"; 
	public Message createTextMessage(Session session, User toUser, int type, String text)
	{
		LogUtil.i("IMContext", "CreateTextMSG");
		return createMessage(session, toUser, type, text, MINETYPE_TEXT_PLAIN);
	}
	
	/**
	 * Returns an empty Message when the DAO is missing or the built message has no session_id.
	 * Otherwise the message row is inserted once and updated on later calls, using the cached id.
	 * A passed Session is updated with the client's delta time; with a null session, a new session
	 * row is inserted and its id cached.
	 */
	private Message createMessage(Session session, User toUser, int type, String content, String mineType)
	{
		Message msg = null;
		if(mDb == null)
			msg = new Message();
		else if(getUser() == null)
			msg = new Message();
		else
		{
			msg = Message.toMessage(getUser(), toUser, type, content, mineType);
			if(msg.session_id == null)
				msg = new Message();
			else
			{
				if(!msg.session_id.isEmpty())
				{
					LogUtil.i("IMContext", "Message : session_ID :" + msg.session_id);
					if(mLocalMessageIDs.contains("" + msg.message_id))
						mDb.updateMessage(msg);
					else{
						mDb.insertMessage(msg);
						LogUtil.i("IMContext", "insert DB TAG 1");
						mLocalMessageIDs.add("" + msg.message_id);
					}
				}
				LogUtil.i("IMContext", "insert DB TAG 2");
				if(session != null)
					mDb.updateSession(msg, mClient.mDeltaTime, false);
				else
				{
					mDb.insertSession(msg);
					if(mSessionIDs != null)
						mSessionIDs.add(msg.session_id);
				}
			}
		}
		return msg;
	}
	
	/**
	 * Synchronized, so concurrent sends cannot both miss the cache check and insert the same
	 * message or session twice. The message is stored locally before the client sends it. An empty
	 * session_id means nothing is stored or sent.
	 */
	public synchronized IMContext sendMessage(Message message)
	{
		LogUtil.i("imtrace", "send MSG : " + message.content);
		if(!message.session_id.isEmpty())
		{
			LogUtil.i("IMContext", "Message : session_ID :" + message.session_id);
			if(mLocalMessageIDs.contains("" + message.message_id))
				mDb.updateMessage(message);
			else{
				mDb.insertMessage(message);
				LogUtil.i("IMContext", "insert DB TAG 1");
				mLocalMessageIDs.add("" + message.message_id);
			}
			
			if(mSessionIDs.contains(message.session_id))
				mDb.updateSession(message, 0.0, false);
			else
			{
				mDb.insertSession(message);
				mSessionIDs.add(message.session_id);
			}
			
			mClient.sendMessage(message.toMessage());
		}
		return this;
	}
	
	public IMContext sendReadAck(Session session)
	{
		mClient.sendReadAck(session);
		
		return this;
	}
	
	/**
	 * Requests messages of a session from the server, either older ones
	 * below min_msg_id or newer ones up to the session's last remote id.
	 */
	public IMContext pullMessage(Session session, long min_msg_id, int request_type)
	{
		long max_msg_id = session.last_msg.remote_id;
		if(request_type == PULL_OLD_MSG_REQUEST_OLD)
		{
			max_msg_id = min_msg_id;
			mClient.pullOldMessage(getUser().chatId, session.remote_chat_id, session.type, max_msg_id, 1L, request_type);
		}
		else if(request_type == PULL_OLD_MSG_REQUEST_NEW)
			mClient.pullOldMessage(getUser().chatId, session.remote_chat_id, session.type, max_msg_id, min_msg_id, request_type);
		
		return this;
	}
	
	/**
	 * A false status stops the heartbeat alarm before any broadcast, whatever connectStatus is.
	 */
	public void sendBroadcast(boolean status, int connectStatus)
	{
		if(!status)
			mClient.stopPing();
		switch (connectStatus) {
		case CONNECT_STATUS_KICK:
			Intent intent_kick = new Intent(ACTION_KICK);
			sendAppBroadcast(intent_kick);
			break;
		case CONNECT_STATUS_CONNECTED:
			Intent intent = new Intent(ACTION_CONNECTED);
			intent.putExtra(INTENT_CONNECTED, status);
			sendAppBroadcast(intent);
			break;
		default:
			break;
		}
	}

	public void sendBroadcast(Session session) 
	{
		Intent intent = new Intent(ACTION_MESSAGE_NEW);
		intent.putExtra(INTENT_SESSION, session);
		sendAppBroadcast(intent);
		LogUtil.i("imtrace", "Send Session to Application :" + session.last_msg);
	}
	
	/**
	 * The action is chosen by request type. The messages are packed as a Parcelable ArrayList
	 * under INTENT_MESSAGES, together with the requested max id and the type.
	 */
	public void sendBroadcast(long max_msg_id_in_request, int request_type, Message... message)
	{
		Intent intent = new Intent();
		if (request_type == PULL_OLD_MSG_REQUEST_NEW) {
			intent = new Intent(ACTION_MESSAGE_PULL_NEW);
			LogUtil.i("imtrace", "IMHandle : send : ACTION_MESSAGE_PULL_NEW");
		}
		else if (request_type == PULL_OLD_MSG_REQUEST_OLD) {
			intent = new Intent(ACTION_MESSAGE_PULL_OLD);
			LogUtil.i("imtrace", "IMHandle : send : ACTION_MESSAGE_PULL_OLD");
		}
		intent.putExtra(INTENT_MAX_MSG_ID, max_msg_id_in_request);
		intent.putExtra(INTENT_REQUEST_TYPE, request_type);
		intent.putParcelableArrayListExtra(INTENT_MESSAGES, new ArrayList<Message>(Arrays.asList(message)));
		sendAppBroadcast(intent);
		LogUtil.i("imtrace", "IMContext : send broadcast!");

	}

	/**
	 * Pairs the local request id with the server-assigned message id and update time, so receivers
	 * can match a sent message to its server record.
	 */
	public void sendBroadcast(long message_id, long remote_msg_id, long updateTime)
	{
		Intent intent = new Intent(ACTION_MESSAGE_PUSH);
		intent.putExtra(INTENT_REQUEST_ID, message_id);
		intent.putExtra(INTENT_MSG_ID, remote_msg_id);
		intent.putExtra(INTENT_UPDATE_TIME, updateTime);
		sendAppBroadcast(intent);

	}
	//发送消息状态信息广播
	public void sendMessageStatusChangeBroadcast(Message msg)
	{
		Intent intent = new Intent(ACTION_SEND_MESSAGE_RESPONSE);
		intent.putExtra(INTENT_MESSAGE_STATUS, msg);
		sendAppBroadcast(intent);

	}

	
	public void sendBroadcast(int message_type_id, String content)
	{
		Intent intent = new Intent(ACTION_SYSTEM_MESSAGE);
		intent.putExtra(INTENT_SYSTEM_MESSAGE_TYPE, message_type_id);
		intent.putExtra(INTENT_SYSTEM_MESSAGE_CONTENT, content);
		sendAppBroadcast(intent);

	}
	
	/**
	 * Each read helper passes its result through save(List), so messages that the current user
	 * sent are cached, and later sends update those rows instead of inserting again.
	 */
	public List<Message> getNewestMessages(String sessionID, long message_id)
	{
		List<Message> messages = mDb.selectNewMessages(sessionID, message_id);
		save(messages);
		return messages;
	}
	
	public List<Message> getHistoryMessages(String sessionID, long message_id)
	{
		List<Message> messages = mDb.selectMessages(sessionID, message_id);
		save(messages);
		return messages;
	}

	/**
	 * Returns an empty list before the DAO exists, so callers never get null.
	 */
	public List<Message> getMessages(String sessionID) 
	{
		List<Message> messages = new ArrayList<Message>();
		if(mDb == null)
			return messages;
		messages = mDb.selectMessages(sessionID);
		save(messages);
		return messages;
	}

	public List<Message>  tryGetHistoryMessages(String sessionID, long start_msg_id, long end_msg_id) 
	{
		List<Message> messages = new ArrayList<Message>();
		if(mDb == null)
			return messages;
		messages = mDb.selectMessages(sessionID, end_msg_id, start_msg_id);
		save(messages);
		return messages;
	}
	
	public void update(Message msg, double delta_time)
	{
		if(mDb == null)
			return;
		mDb.updateSessionRemoteId(msg, delta_time);
	}
	
	public void updateSessionAfterChat(Session session)
	{
		if(mDb == null)
			return;
		mDb.updateSession(session);
	}

	/**
	 * Adds each message whose from_user_id equals the current user's id, as a string and at most
	 * once. Other senders' messages are not cached.
	 */
	@SuppressWarnings("unused")
	private void save(List<Message> messages)
	{
		List<String> localMessageIDs = new ArrayList<String>();
		for(int i = 0; i<messages.size(); i++);

		// remember ids of messages sent by the current user
		for(Message msg:messages){
			if(IMUtils.stringEquals(msg.from_user_id,getUser().userId)){
				if(!mLocalMessageIDs.contains(msg.message_id+""))
					mLocalMessageIDs.add(msg.message_id+"");
			}
		}
	
		
	}

	public void deleteMessage(Message message)
	{
		if(mDb == null)
			return;
		mDb.deleteMessage(message);
	}

	public void markMessageStatus(long messageId, int status)
	{
		if(mDb == null)
			return;
		mDb.markMessageStatus(messageId, status);
	}

	/**
	 * Sends the intent as given, without the package restriction that sendAppBroadcast adds.
	 */
	public void sendBroadcast(Intent intent) 
	{
		mContext.sendBroadcast(intent);
	}

	/**
	 * Setting the package limits delivery to this app's own receivers.
	 */
	private void sendAppBroadcast(Intent intent)
	{
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
}

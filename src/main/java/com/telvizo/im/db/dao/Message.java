/*
 * Message is the stored chat message record. It is built from a received protocol message, from a
 * local and a remote user for an outgoing send, from a send acknowledgement, or from a database
 * row. Every path except the cursor one goes through one private builder that fills every field.
 * It moves between Android components as a Parcelable, whose write and read order must match field
 * for field, and it converts back to the protocol message for sending.
 */
package com.telvizo.im.db.dao;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.telvizo.client.util.JSON;
import com.telvizo.im.client.protocol.SendMsgResponse;
import com.telvizo.im.util.IMUtils;

public class Message implements Parcelable {
	
    /**
     * Lifecycle values for status: the factories set Hide for received messages, Pending for new
     * outgoing ones, and Sent or Fail from a send acknowledgement.
     */
    public final static int MessageHide = 0;
    public final static int MessagePending = 1;
    public final static int MessageFail = 2;
    public final static int MessageSent = 3;
    public final static int MessageIgnore = 4;
    public final static int MessageUploading = 5;
    public final static int MessageUploadFail = 6;

	/**
	 * The factories store the protocol rId here, and toMessage() sends it back out as rId; the
	 * response factory stores body.msgRId here.
	 */
	public long message_id;
	public long remote_id;//服务器中的ID
	public String session_id;

	public String from_user_id;
	public String from_chat_id;
	public String to_user_id;
	public String to_chat_id;
	public String remote_to_id;
	public String content;
	public long create_time;
	public long update_time;
    public String mine_type;
	public int status;

    /**
     * Holds the status code from a send acknowledgement; the other factories leave it 0 through
     * the sequence argument.
     */
    public int error_code;

	public int session_type;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(message_id);
		dest.writeLong(remote_id);
		dest.writeString(session_id);
		dest.writeString(from_user_id);
		dest.writeString(from_chat_id);
		dest.writeString(to_user_id);
		dest.writeString(to_chat_id);
		dest.writeString(content);
		dest.writeLong(create_time);
		dest.writeLong(update_time);
		dest.writeInt(status);
		dest.writeString(mine_type);
		dest.writeInt(session_type);
		dest.writeInt(error_code);
		dest.writeString(remote_to_id);
	}

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {

		public Message createFromParcel(Parcel source) {
			Message message = new Message();
			message.message_id = source.readLong();
			message.remote_id = source.readLong();
			message.session_id = source.readString();
			message.from_user_id = source.readString();
			message.from_chat_id = source.readString();
			message.to_user_id = source.readString();
			message.to_chat_id = source.readString();
			message.content = source.readString();
			message.create_time = source.readLong();
			message.update_time = source.readLong();
			message.status = source.readInt();
			message.mine_type = source.readString();
			message.session_type = source.readInt();
			message.error_code = source.readInt();
			message.remote_to_id = source.readString();
			return message;
		}

		public Message[] newArray(int size) {
			return new Message[size];
		}

	};

	/**
	 * Builds the wire form for sending: the local message_id goes out as rId and session_type as
	 * type, while session_id, remote_id, status, timestamps and error_code are not carried.
	 */
	public com.telvizo.im.client.protocol.Message toMessage(){
		com.telvizo.im.client.protocol.Message m = new com.telvizo.im.client.protocol.Message();
		m.rId = message_id;
		m.fromUserId = from_user_id;
		m.fromChatId = from_chat_id;
		m.toUserId = to_user_id;
		m.toChatId = to_chat_id;
		m.mineType = mine_type;
		m.content = content;
		m.type = session_type;
		return m;
	}
	
	/**
	 * Converts a received protocol message. Depending on message.type, IMUtils picks the recipient
	 * ids from the group fields or the direct ones, and it derives the session id from
	 * mine.chatId.
	 */
	public static Message toMessage(User mine, com.telvizo.im.client.protocol.Message message) {
		String fromUserID = message.fromUserId;
		String fromUserChatID = message.fromChatId;
		String toUserID = IMUtils.getToUserID(message.type, message.groupId, message.toUserId);
		String toUserChatID = IMUtils.getToUserChatID(message.type, message.groupChatId, message.toChatId);
		String sessionID = IMUtils.getSessionId(mine.chatId, message);
		long rID = message.rId;
		long msgID = message.msgId;
		int status = Message.MessageHide;
		int msgType = message.type;
		// Creation time is the local receive time, while update_time keeps the sender's sendTime.
		long createTime = System.currentTimeMillis();
		long updateTime = message.sendTime;
		String content = message.content;
		String mineType = message.mineType;
		long sequence = 0;
		String remoteID = IMUtils.getIsLocalFromUserID(mine, fromUserID);

		return toMessage(fromUserID, fromUserChatID, toUserID, toUserChatID, sessionID, rID, msgID, status, msgType, createTime, updateTime, content, mineType, sequence, remoteID);
	}
	
	/**
	 * Builds a new outgoing message with status Pending and server id 0; the session id is taken
	 * from remote.chatId.
	 */
	public static Message toMessage(User mine, User remote, int sessionType, String content, String mineType) {
		String fromUserID = mine.userId;
		String fromUserChatID = mine.chatId;
	    String toUserID = remote.userId;
	    String toUserChatID = remote.chatId;
	    String sessionID = remote.chatId;
	    long rID = IMUtils.getRequestId();
	    long msgID = 0;
	    int status = Message.MessagePending;
	    int msgType = sessionType;
	    long createTime = IMUtils.getRequestId();
	    long updateTime = IMUtils.getRequestId();
	    String message_content = content;
	    String message_mineType = mineType;
	    long sequence = 0;
	    String remoteID = mine.userId;
	    
	    
	    return toMessage(fromUserID, fromUserChatID, toUserID, toUserChatID, sessionID, rID, msgID, status, msgType, createTime, updateTime, message_content, message_mineType, sequence, remoteID);
	}
	
	/**
	 * Same as the form above, except that the caller supplies the session id and both timestamps
	 * come from the system clock.
	 */
	public static Message toMessage(User mine, String sessionID, User remote, int sessionType, String content, String mineType) {
		String fromUserID = mine.userId;
		String fromUserChatID = mine.chatId;
	    String toUserID = remote.userId;
	    String toUserChatID = remote.chatId;
	    long rID = IMUtils.getRequestId();
	    long msgID = 0;
	    int status = Message.MessagePending;
	    int msgType = sessionType;
	    long createTime = System.currentTimeMillis();
	    long updateTime = System.currentTimeMillis();
	    String message_content = content;
	    String message_mineType = mineType;
	    long sequence = 0;
	    String remoteID = mine.userId;

        return toMessage(fromUserID, fromUserChatID, toUserID, toUserChatID, sessionID, rID, msgID, status, msgType, createTime, updateTime, message_content, message_mineType, sequence, remoteID);
	}
	
	/**
	 * Builds a partial record from a send acknowledgement. Only the ids, session, status, error
	 * code and send time carry data; the user ids, content and MIME type are empty strings, and
	 * create_time is 0.
	 */
	public static Message toMessage(String chatID, SendMsgResponse body) {
        String fromUserID = "";
        String fromUserChatID = body.userChatId;
        String toUserID = "";
        String toUserChatID = IMUtils.getToUserChatID(body.type, body.groupChatId, body.remoteChatId);
        String remodeID = "";
        String sessionID = IMUtils.getSessionId(chatID, body.userChatId, body.remoteChatId, body.groupChatId, body.type);
        long rID = body.msgRId;
        long msgID = body.msgId;
        // Example: a status that IMUtils.getSuccess accepts yields MessageSent (3); any other
        // status yields MessageFail (2).
        int status = IMUtils.getSuccess(body.status)?Message.MessageSent : Message.MessageFail;
        int msgType = 0;
        long createTime = 0;
        long updateTime = body.sendTime;
        String content = "";
        String mineType = "";
        // Passed in the sequence slot, which the builder stores as error_code.
        int errorCode = body.status;

        return toMessage(fromUserID, fromUserChatID, toUserID, toUserChatID, sessionID, rID, msgID,
                status, msgType, createTime, updateTime, content, mineType, errorCode, remodeID);
	}
	
	/**
	 * Rebuilds a message from a row: the info column holds the message as JSON, and the row's own
	 * columns then overwrite the id, status, remote id and both timestamps, so those columns take
	 * precedence over the JSON values.
	 */
	public static Message toMessage(Cursor cursor) {
	    String infoValue = cursor.getString(cursor.getColumnIndex("info"));
	    long messageID = cursor.getLong(cursor.getColumnIndex("message_id"));
	    int status = cursor.getInt(cursor.getColumnIndex("status"));
	    long remoteID = cursor.getLong(cursor.getColumnIndex("remote_id"));
	    long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
	    long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
	    
	    Message message = JSON.convertJsonToObject(infoValue, TypeToken.get(Message.class));
        message.message_id = messageID;
        message.status = status;
        message.remote_id = remoteID;
        message.create_time = createTime;
        message.update_time = updateTime;
	    
	    return message;
	}
	
	/**
	 * This builder fills every field, and the names cross over: rID becomes message_id and msgID
	 * becomes remote_id. For example, rID 17 and msgID 9001 give message_id 17 and remote_id 9001.
	 */
	private static Message toMessage(
			String fromUserID,
			String fromUserChatID,
			String toUserID,
			String toUserChatID,
			String sessionID,
			long rID,
			long msgID,
			int status,
			int msgType,
			long createTime,
			long updateTime,
			String content,
			String mineType,
			long sequence,
			String remoteID) {
		
	    Message message = new Message();
		message.message_id = rID;
		message.session_id = sessionID;
		message.remote_id = msgID;
		message.mine_type = mineType;
		message.content = content;
		message.from_user_id = fromUserID;
		message.from_chat_id = fromUserChatID;
		message.to_user_id = toUserID;
		message.to_chat_id = toUserChatID;
		message.status = status;
		message.session_type = msgType; 
		message.create_time = createTime;
		message.update_time = updateTime;
		// sequence is narrowed to int, so a value beyond the int range would wrap.
		message.error_code = (int) sequence;
		message.remote_to_id = remoteID;
		
		return message;
	}
}

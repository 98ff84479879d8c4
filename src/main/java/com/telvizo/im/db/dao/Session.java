package com.telvizo.im.db.dao;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.telvizo.client.util.JSON;
import com.telvizo.im.client.protocol.MessageType;
import com.telvizo.im.client.protocol.UnreadMsg;

/**
 * Conversation entry holding the last message and the unread count. For both chat kinds,
 * session_id equals the remote chat id.
 */
public class Session implements Parcelable {
    public String session_id;
    public String remote_user_id;
    public String remote_chat_id;
    public int type;
    public int unread_count;
    public Message last_msg;
    public long update_time;

    public Session(){}
    public Session(String session_id, int session_type, String remote_user_id, String remote_chat_id,
                   int unread, Message last_msg, long update_time){
        this.session_id = session_id;
        this.type = session_type;
        this.remote_user_id = remote_user_id;
        this.remote_chat_id = remote_chat_id;
        this.unread_count = unread;
        this.last_msg = last_msg;
        this.update_time = update_time;
    }

    /**
     * Returns the int count widened to long.
     */
    public long getUnreads(){
        return unread_count;
    }

    public void setUnread_count(int count){
        unread_count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(session_id);
        dest.writeString(remote_user_id);
        dest.writeString(remote_chat_id);
        dest.writeInt(type);
        dest.writeInt(unread_count);
        dest.writeLong(update_time);
        // last_msg is written last and may be null. readParcelable then gives null back.
        dest.writeParcelable(last_msg, flags);
    }

    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {

        public Session createFromParcel(Parcel source) {
            Session session = new Session();
            session.session_id = source.readString();
            session.remote_user_id = source.readString();
            session.remote_chat_id = source.readString();
            session.type = source.readInt();
            session.unread_count = source.readInt();
            session.update_time = source.readLong();
            // Message's class loader is needed to find its CREATOR when unparcelling.
            session.last_msg = (Message) source.readParcelable(Message.class.getClassLoader());
            return session;
        }

        public Session[] newArray(int size) {
            return new Session[size];
        }

    };
    /**
     * Builds a session from a server unread summary. mine.chatId must be non-null because equals
     * is called on it.
     */
    public static Session toSession(User mine, UnreadMsg unreadMsg) {
		com.telvizo.im.client.protocol.Message messageBody = unreadMsg.msg;
	    String remoteUserID;
	    String remoteUserChatID;
	    int unreadCount = unreadMsg.count;
	    //先看这个remoteUser是单聊还是群聊
	    if (messageBody.type == MessageType.Session.getValue()) {
	    	//看Message的本人是否是from
	    	if (mine.chatId.equals(messageBody.fromChatId)) {	    		
	    		// This user sent the message, so the other party is the receiver.
	    		remoteUserID = messageBody.toUserId;
	    		remoteUserChatID = messageBody.toChatId;
	    	} else {
	    		remoteUserID = messageBody.fromUserId;
	    		remoteUserChatID = messageBody.fromChatId;
	    	}
	    } else {
	    	// For any type other than Session, the remote side is the group.
	    	remoteUserID = messageBody.groupId;
	    	remoteUserChatID = messageBody.groupChatId;
	    }
	    Session session = new Session();
	    session.session_id = remoteUserChatID;
	    session.type = messageBody.type;
	    session.remote_user_id = remoteUserID;
	    session.remote_chat_id = remoteUserChatID;
	    session.unread_count = unreadCount;
	    session.last_msg = Message.toMessage(mine, messageBody);
	    session.update_time = unreadMsg.msg.sendTime;

        return session;
	}

    /**
     * The info column holds either a whole Session or just its last Message as JSON. A "last_msg"
     * key picks which one. In both cases the unread, user_id and session_id columns override the
     * JSON.
     */
    public static Session toSession(Cursor cursor) {
        Session s = new Session();
        String infoValue = cursor.getString(cursor.getColumnIndex("info"));
        String remoteUserID = cursor.getString(cursor.getColumnIndex("user_id"));
        String remoteUserChatID = cursor.getString(cursor.getColumnIndex("session_id"));
        int unreadCount = cursor.getInt(cursor.getColumnIndex("unread"));

        if(infoValue.contains("last_msg")){
            s = JSON.convertJsonToObject(infoValue, TypeToken.get(Session.class));
            s.unread_count = unreadCount;
            s.session_id = remoteUserChatID;
            s.remote_user_id = remoteUserID;
        }else{
            Message last_msg = JSON.convertJsonToObject(infoValue, TypeToken.get(Message.class));
            s.last_msg = last_msg;
            s.session_id = remoteUserChatID;
            // Type and time are recovered from the stored message because a bare Message JSON has
            // no session fields.
            s.update_time = last_msg.update_time;
            s.type = last_msg.session_type;
            s.remote_user_id = remoteUserID;
            s.unread_count = unreadCount;
        }
        return s;
    }
    
    /**
     * Returns a new Session and leaves this instance untouched. Its unread count is 0 and last_msg
     * is null.
     */
    public Session getSession(String session_id, String remote_user_id, String remote_chat_id, int type) {
    	Session session = new Session();
    	session.session_id = session_id;
    	session.remote_user_id = remote_user_id;
    	session.remote_chat_id = remote_chat_id;
    	session.type = type;
    	return session;
    }

}

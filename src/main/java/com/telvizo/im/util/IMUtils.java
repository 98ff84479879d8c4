/*
 * Static helpers that derive chat and session ids from a message's sender, receiver, group and
 * type, and read status codes.
 */
package com.telvizo.im.util;

import com.telvizo.im.client.protocol.Message;
import com.telvizo.im.client.protocol.MessageType;
import com.telvizo.im.db.dao.User;

public class IMUtils {
    public static boolean stringEquals(String a, String b) {
        return (a==null)?(b==null):a.equals(b);
    }

    public static String getIsLocalFromUserID(User user, String from_user_chat_id){
        return !IMUtils.stringEquals(user.userId, from_user_chat_id) ? "" : from_user_chat_id;
    }

    /**
     * Returns the other party's id from the current user's view: user u1 with from u1 and to u2
     * gives u2, while from u3 and to u1 gives u3.
     */
    public static String getRemoteChatId(String userChatId, String from_user_chat_id, String to_user_chat_id){
        return !IMUtils.stringEquals(userChatId, from_user_chat_id) ? from_user_chat_id : to_user_chat_id;
    }

    /**
     * One-to-one sessions (MessageType.Session) are keyed by the other party's chat id; any other
     * type uses the group chat id.
     */
    public static String getSessionId(String user_chat_id, String from_user_chat_id, String to_user_chat_id, String group_chat_id, int type){
        return type == MessageType.Session.getValue()
                ? getRemoteChatId(user_chat_id, from_user_chat_id, to_user_chat_id)
                : group_chat_id;
    }

    public static String getSessionId(String user_chat_id, Message msg) {
        return getSessionId(user_chat_id, msg.fromChatId, msg.toChatId, msg.groupChatId, msg.type);
    }

    /**
     * Type 3 selects the group id and every other type the direct recipient; getToUserChatID
     * applies the same rule to chat ids.
     */
    public static String getToUserID(int type, String groupId, String toUserId) {
        return (type != 3) ?  toUserId : groupId;
    }

    public static String getToUserChatID(int type, String groupChatId, String toChatId) {
        return (type != 3) ? toChatId : groupChatId;
    }

    public static boolean getSuccess(int status) {
        return status == 200;
    }

    public static long getRequestId() {
        return System.currentTimeMillis();
    }
}

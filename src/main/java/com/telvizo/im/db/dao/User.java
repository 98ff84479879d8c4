/*
 * Pairs a user id with a chat id; build() fills both, and the class is Serializable.
 */
package com.telvizo.im.db.dao;

import java.io.Serializable;

public class User implements Serializable{
    public String userId;
    public String chatId;

    public static User build(String userId, String userChatId){
        User u = new User();
        u.userId = userId;
        u.chatId = userChatId;
        return u;
    }
}

/*
 * Integer codes for message kinds, each distinct and a multiple of ten from 10 to 130, so callers
 * can compare a message's type field against them or switch on them.
 */
package com.telvizo.im.util;

public class IMConstants {
    public final static int MessageTypeNewFriend = 10;
    public final static int MessageTypeIMMessageNotify = 20;
    public final static int MessageTypeNoticeNotify = 30;
    public final static int MessageTypeActivityNotify = 40;
    public final static int MessageTypeArticleNotify = 50;
    public final static int MessageTypeDiscussNotify = 60;
    public final static int MessageTypeWebNotify = 70;
    public final static int MessageTypeRelation = 100;
    public final static int MessageTypeCerification = 110;
    public final static int MessageTypeNewFeed = 120;
    public final static int MessageTypeNewActivity = 130;
}

/*
 * Defines the integer codes carried by push messages, each paired with a Chinese label, and turns
 * a received code back into a constant. Codes fall in groups: 0 to 32 for interactive messages, 50
 * to 53 for system ones and 60 to 65 for reminders, with Unknown at -1.
 */
package com.telvizo.client.service.push;

public enum MessageType {

    // 未知消息
    Unknown(-1, "未知"),

    /************************** 互动消息 **********************/
    // 即时消息
    InstanceMessage(0, "即时消息"),

    // 新好友
    NewFriend(10, "有新朋友"),
    // 请求加为好友
    FriendRequest(20, "请求加为好友"),
    // 好友请求被拒绝
    FriendRequestDenied(21, "好友请求被拒绝"),
    // 好友请求被通过
    FriendRequestAccepted(22, "好友请求被通过"),

    // 新的动态评论
    NewCommentsNotify(30, "新的动态评论"),
    // 新的动态赞
    NewLikeNotify(31, "新的动态赞"),
    // 互助消息
    NewForumHelp(32, "互助消息"),

    /************************** 系统消息 **********************/
    // 提醒未读消息
    UnReadNotify(50, "未读消息提醒"),
    // 应用配置需要更新
    AppConfigChangesNotify(51, "应用配置需要更新"),
    // 用户需要认证之后才能使用
    UserVerifyNeededNotify(52, "用户需要认证之后才能使用"),
    // 用户通讯录匹配结束通知
    ContactMatchProcessedNotify(53, "用户通讯录匹配结束通知"),

    /************************** 提醒消息 **********************/
    // APP版本升级更新
    AppUpdateNotify(60, "APP版本升级更新"),
    // 有新的医树热文
    NewArticleNotify(61, "有新的医树热文"),
    // 有新的医树活动
    NewEventNotify(62, "有新的医树活动"),
    // 有新的医树话题
    NewTopicNotify(63, "有新的医树话题"),
    // 有新的好友动态
    NewFriendsFeedNotify(64, "有新的好友动态"),
    // 有新的好友推荐
    NewFriendRecommendNotify(65, "有新的好友推荐"),
    ;


    private int value;

    private String name;

    MessageType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches. The codes
     * are distinct, so the order does not change the result. For example 22 yields
     * FriendRequestAccepted, while 99 matches nothing and yields Unknown.
     */
    public static MessageType parse(int value) {
        for (MessageType type : MessageType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return MessageType.Unknown;
    }

}

/*
 * Push payload holding integer action and type codes, a long id and badge count, and message,
 * title and description strings. Fields are set only by deserialization and read through getters;
 * toString prints all seven.
 */
package com.telvizo.client.service.push;

/**
 * 推送消息的内容（JSON）。type：10 好友，20 聊天，30 通知，40 活动，50 文章，60 讨论，70 网页。
 */
public class ResponsePushMsg {
    private int action;
    private int type;
    private long id;
    private long badge;
    private String message;
    private String title;
    private String description;

    public int getAction() {
        return action;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public long getBadge() {
        return badge;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ResponsePushMsg{action=" + action + ", type=" + type + ", id=" + id + ", badge=" + badge
                + ", message=" + message + ", title=" + title + ", description=" + description + "}";
    }
}

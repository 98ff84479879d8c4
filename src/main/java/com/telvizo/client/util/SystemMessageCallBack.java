package com.telvizo.client.util;

/**
 * 系统消息通知回调
 */
public interface SystemMessageCallBack {
}

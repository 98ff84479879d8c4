package com.telvizo.im.client.protocol;

/**
 * 服务器通知当前账号下线（鉴权失败或在别处登录），随后关闭连接
 */
public class Offline extends Package {
}

package com.telvizo.client.beans;

import com.telvizo.client.beans.rpc.RPCMessage;

/**
 * 人脉通证明认证（certification/_apply）的返回：{success, message}
 */
public class TelviZoAuthCode extends RPCMessage {
}

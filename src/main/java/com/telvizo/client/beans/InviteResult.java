package com.telvizo.client.beans;

import com.telvizo.client.beans.rpc.RPCMessage;

/**
 * 邀请好友参与讨论的返回。
 */
public class InviteResult extends RPCMessage {
}

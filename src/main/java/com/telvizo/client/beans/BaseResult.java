package com.telvizo.client.beans;

import com.telvizo.client.beans.rpc.RPCMessage;

/**
 * 只关心是否成功的返回（如举报 report）：{success, message}
 */
public class BaseResult extends RPCMessage {
}

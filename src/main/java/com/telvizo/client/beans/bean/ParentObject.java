/*
 * Subclass of RPCMessage that adds no members of its own.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.rpc.RPCMessage;

public class ParentObject extends RPCMessage {
}

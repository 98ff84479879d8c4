/*
 * Fixes RPCObject to a single EventLikeDto payload.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.EventLikeDto;
import com.telvizo.client.beans.rpc.RPCObject;

public class EventLikeObject extends RPCObject<EventLikeDto> {
}

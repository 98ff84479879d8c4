/*
 * Fixes RPCObject to a payload that is a whole List of EventInfo.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.beans.rpc.RPCObject;

import java.util.List;

public class EventList extends RPCObject<List<EventInfo>> {
}

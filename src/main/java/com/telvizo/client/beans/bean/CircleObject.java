/*
 * Fixes RPCObject to a single CircleDto payload.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.relation.CircleDto;
import com.telvizo.client.beans.rpc.RPCObject;

public class CircleObject extends RPCObject<CircleDto> {
}

/*
 * Fixes RPCObject to a single LikeDto payload.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.LikeDto;
import com.telvizo.client.beans.rpc.RPCObject;

public class LikeObject extends RPCObject<LikeDto> {
}

/*
 * Fixes RPCObject to a single PostInfo payload.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.dto.PostInfo;
import com.telvizo.client.beans.rpc.RPCObject;

public class Post extends RPCObject<PostInfo> {}

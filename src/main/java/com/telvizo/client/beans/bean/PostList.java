/*
 * Fixes RPCList to PostInfo items.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.dto.PostInfo;
import com.telvizo.client.beans.rpc.RPCList;

public class PostList extends RPCList<PostInfo> {}

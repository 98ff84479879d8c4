/*
 * Fixes RPCListWithMeta to PostInfo items with MetaUserAllInfo as the meta type.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.dto.PostInfo;
import com.telvizo.client.beans.rpc.RPCListWithMeta;

public class PostMetaList extends RPCListWithMeta<PostInfo, MetaUserAllInfo> {}

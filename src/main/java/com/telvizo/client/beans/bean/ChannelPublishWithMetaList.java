/*
 * Fixes RPCObjectWithMeta to a single CommentsDto payload paired with MetaFeedInfo meta.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.CommentsDto;
import com.telvizo.client.beans.rpc.RPCObjectWithMeta;

public class ChannelPublishWithMetaList extends RPCObjectWithMeta<CommentsDto, MetaFeedInfo> {

}

/*
 * Fixes RPCObjectWithMeta to a single FeedDto payload paired with MetaFeedInfo meta.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.FeedDto;
import com.telvizo.client.beans.rpc.RPCObjectWithMeta;

public class ChannelFeedWithMetaList extends RPCObjectWithMeta<FeedDto, MetaFeedInfo> {

}

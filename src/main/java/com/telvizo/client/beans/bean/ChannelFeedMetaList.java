/*
 * Fixes RPCListWithMeta to FeedDto items with MetaFeedInfo as the meta type.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.FeedDto;
import com.telvizo.client.beans.rpc.RPCListWithMeta;

public class ChannelFeedMetaList extends RPCListWithMeta<FeedDto, MetaFeedInfo> {

}

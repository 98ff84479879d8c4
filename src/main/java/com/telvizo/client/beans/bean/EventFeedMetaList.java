/*
 * Fixes RPCListWithMeta to FeedDto items with EventMetaFeedInfo as the meta type.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.FeedDto;
import com.telvizo.client.beans.rpc.RPCListWithMeta;

public class EventFeedMetaList extends RPCListWithMeta<FeedDto, EventMetaFeedInfo> {

}

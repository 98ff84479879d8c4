/*
 * Fixes RPCListWithMeta to PublishDto items paired with MetaFeedInfo as meta.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.PublishDto;
import com.telvizo.client.beans.rpc.RPCListWithMeta;

public class ChannelPublishMetaList extends RPCListWithMeta<PublishDto, MetaFeedInfo> {

}

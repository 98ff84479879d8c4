package com.telvizo.client.beans.param;

import com.telvizo.client.beans.rpc.RPCListWithMeta;

/**
 * Notice
 */
public class Notice extends RPCListWithMeta<NoticeInfo,NoticeMeta> {

}

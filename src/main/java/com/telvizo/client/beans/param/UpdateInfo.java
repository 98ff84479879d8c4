package com.telvizo.client.beans.param;

import com.telvizo.client.beans.rpc.RPCObject;

/**
 * 获取升级信息
 */
public class UpdateInfo extends RPCObject<NewUpdateInfo>{

}

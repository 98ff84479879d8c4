package com.telvizo.client.beans;

import com.telvizo.client.beans.bean.AccessToken;
import com.telvizo.client.beans.rpc.RPCObject;

/**
 * 刷新网页访问令牌的返回。
 */
public class ExpireAccessTokenInfo extends RPCObject<AccessToken> {
}

/*
 * Fixes RPCListWithMeta to Subject items with UserProfileList as the meta type.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.home.UserProfileList;
import com.telvizo.client.beans.rpc.RPCListWithMeta;

public class ChannelContent extends RPCListWithMeta<Subject, UserProfileList> {
}

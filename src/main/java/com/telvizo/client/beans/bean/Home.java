/*
 * Fixes RPCListWithMeta to Subject items with Meta as the meta type.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.rpc.RPCListWithMeta;

public class Home extends RPCListWithMeta<Subject, Meta> {
}

/*
 * Fixes RPCObjectWithMeta to a Subject payload with Author as the meta type.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.rpc.RPCObjectWithMeta;

public class SingleHome extends RPCObjectWithMeta<Subject, Author> {
}

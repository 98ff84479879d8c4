/*
 * Meta payload pairing one EventInfo with a list of UserInfo profiles; both fields are public and
 * may be null.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.beans.param.UserInfo;

import java.io.Serializable;
import java.util.List;

public class EventMetaFeedInfo implements Serializable {
    public EventInfo event;
    public List<UserInfo> profiles;
}

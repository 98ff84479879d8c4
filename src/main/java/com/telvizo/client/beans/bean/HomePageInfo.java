/*
 * Groups a list of DiscoveryInfo with a list of EventInfo.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.param.EventInfo;

import java.util.List;

public class HomePageInfo {
    public List<DiscoveryInfo> discover;
    public List<EventInfo> event;
}

/*
 * Plain serializable record of a tag, title, icon and url, all strings.
 */
package com.telvizo.client.beans.bean;

import java.io.Serializable;

public class DiscoveryInfo implements Serializable {
    public String tag;
    public String title;
    public String icon;
    public String url;
}

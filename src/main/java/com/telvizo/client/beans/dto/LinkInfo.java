/*
 * Serializable name and url pair for a sub-link, with public fields only.
 */
package com.telvizo.client.beans.dto;

import java.io.Serializable;

/**
 * 活动的子链接。
 */
public class LinkInfo implements Serializable {
    public String name;
    public String url;
}

/*
 * Serializable meta holding only a list of UserInfo profiles.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.param.UserInfo;

import java.io.Serializable;
import java.util.List;

public class MetaFeedInfo implements Serializable {
    public List<UserInfo> profiles;
}

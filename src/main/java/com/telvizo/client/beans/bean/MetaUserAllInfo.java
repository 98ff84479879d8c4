/*
 * Meta holding a list of ProfileInfo; unlike MetaFeedInfo it is not Serializable.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.dto.ProfileInfo;

import java.util.List;

public class MetaUserAllInfo {
    public List<ProfileInfo> profiles;
}

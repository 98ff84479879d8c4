/*
 * Side data attached to a list reply: user profiles and channels, exposed both as public fields
 * and through getters.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.home.Channel;
import com.telvizo.client.beans.param.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 列表附带的用户资料。
 */
public class Meta implements Serializable {
    public List<UserInfo> profiles;

    public List<UserInfo> getProfiles() {
        return profiles;
    }

    /**
     * Unlike profiles, channels can also be replaced through a setter.
     */
    public List<Channel> channels;

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }
}

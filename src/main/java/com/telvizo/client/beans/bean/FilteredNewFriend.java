/*
 * Pairs a NewFriendsResult with a UserInfo so both travel together; the constructor needs both,
 * and the setters can swap either one later.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.param.UserInfo;

public class FilteredNewFriend {
    private NewFriendsResult friendsResult;

    private UserInfo userInfo;

    /**
     * Stores both references as given; null for either is accepted.
     */
    public FilteredNewFriend(NewFriendsResult friendsResult, UserInfo userInfo) {
        this.friendsResult = friendsResult;
        this.userInfo = userInfo;
    }

    public NewFriendsResult getFriendsResult() {
        return friendsResult;
    }

    public void setFriendsResult(NewFriendsResult friendsResult) {
        this.friendsResult = friendsResult;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}

/*
 * Holds posts and their authors' profiles in two final lists that start empty; callers fill them
 * through the returned references, as there are no setters.
 */
package com.telvizo.client.beans.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友动态：帖子和作者资料。
 */
public class PostAndMetaList {
    private final List<PostInfo> postInfoList = new ArrayList<PostInfo>();
    private final List<ProfileInfo> profiles = new ArrayList<ProfileInfo>();

    public List<PostInfo> getPostInfoList() {
        return postInfoList;
    }

    public List<ProfileInfo> getProfiles() {
        return profiles;
    }
}

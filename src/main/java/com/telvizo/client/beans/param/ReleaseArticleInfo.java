/*
 * Request body for posting a discussion, set once through the constructor; is_anonymous is an int
 * flag, and tags and images are lists of strings.
 */
package com.telvizo.client.beans.param;

import java.util.List;

/**
 * 在频道中发布讨论的请求体。
 */
public class ReleaseArticleInfo {
    private long channel_id;
    private String title;
    private String content;
    private int is_anonymous;
    private List<String> tags;
    private List<String> images;

    /**
     * The lists are stored as given, not copied, so later changes by the caller show up in the
     * body.
     */
    public ReleaseArticleInfo(long channel_id, String title, String content, int is_anonymous,
            List<String> tags, List<String> images) {
        this.channel_id = channel_id;
        this.title = title;
        this.content = content;
        this.is_anonymous = is_anonymous;
        this.tags = tags;
        this.images = images;
    }
}

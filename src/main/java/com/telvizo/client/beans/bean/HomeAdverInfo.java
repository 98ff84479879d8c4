/*
 * Serializable record of one entry: an id, an integer content type, text fields, an image id, a
 * url and an untyped content value.
 */
package com.telvizo.client.beans.bean;

import java.io.Serializable;

public class HomeAdverInfo implements Serializable {
    public String id;
    public int content_type;
    public String title;
    public String summary;
    public String image_id;
    public String url;
    /**
     * Declared Object, so any type fits here; readers must check or cast it before use.
     */
    public Object content;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while content_type and content are printed
        // bare.
        return "HomeAdverInfo{" +
                "id='" + id + '\'' +
                ", content_type=" + content_type +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", image_id='" + image_id + '\'' +
                ", url='" + url + '\'' +
                ", content=" + content +
                '}';
    }
}

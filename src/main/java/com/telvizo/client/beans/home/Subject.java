/*
 * Carries one topic entry as public fields with no accessors: identity, channel, author, text,
 * images, tags, counters and links. It implements Serializable without a declared
 * serialVersionUID, so the JVM derives one from the class shape, and adding or removing a field
 * changes it. Its only behaviour is toString, which renders every field.
 */
package com.telvizo.client.beans.home;

import java.io.Serializable;
import java.util.List;

/**
 * 话题信息
 */
public class Subject implements Serializable{

   public long updated;
   public long channel_id;
   public long creator;
   public boolean is_anonymous;
   public String channel_name;
   public int type;
   public boolean isliked;
   public long click_count;
   public List<String> images;

  public long like_count;
  public long created;
  public String title;
  public String content;
  public long comment_count;
  public long id;
  public long status;
    public long virtual_count;
  public List<String> tags;
  public String like_summary;
  public String author;
  public String url;
  public String sub_title;
  public String share_url;
  public String summary;
  public String source;

  @Override
  public String toString() {
    // String fields are wrapped in single quotes, and a null one prints as 'null'. Numbers,
    // booleans and the two lists print bare, the lists through their own toString. images appears
    // after status, not in declaration order.
    return "Subject{" +
        "updated=" + updated +
        ", channel_id=" + channel_id +
        ", creator=" + creator +
        ", is_anonymous=" + is_anonymous +
        ", channel_name='" + channel_name + '\'' +
        ", type=" + type +
        ", isliked=" + isliked +
        ", click_count=" + click_count +
        ", like_count=" + like_count +
        ", created=" + created +
        ", title='" + title + '\'' +
        ", content='" + content + '\'' +
        ", comment_count=" + comment_count +
        ", id=" + id +
        ", status=" + status +
        ", images=" + images +
        ", virtual_count=" + virtual_count +
        ", tags=" + tags +
        ", like_summary='" + like_summary + '\'' +
        ", author='" + author + '\'' +
        ", url='" + url + '\'' +
        ", sub_title='" + sub_title + '\'' +
        ", share_url='" + share_url + '\'' +
        ", summary='" + summary + '\'' +
        ", source='" + source + '\'' +
        '}';
  }
}

/*
 * Side data for notices: post summaries and user profiles, held as two public lists.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;
import java.util.List;

public class NoticeMeta implements Serializable{
  public List<NoticePostInfo> posts;
  public List<UserInfo> profiles;
}

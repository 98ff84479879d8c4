/*
 * Wraps a list of UserInfo profiles in a public field that also has a getter and setter over the
 * same reference.
 */
package com.telvizo.client.beans.home;

import com.telvizo.client.beans.param.UserInfo;

import java.util.List;

/**
 * 用户信息列表
 */
public class UserProfileList {

  public List<UserInfo> profiles;

  public List<UserInfo> getProfiles() {
    return profiles;
  }

  public void setProfiles(List<UserInfo> profiles) {
    this.profiles = profiles;
  }

}

/*
 * Bundles six request values: user type, certificate number, experience id, code, reason and an
 * image list. A single constructor sets all six together. The fields are private and reached
 * through getters and setters, and toString prints them all.
 */
package com.telvizo.client.beans.param;

import java.util.List;

/**
 * 自动认证码参数
 */
public class AutoCodeRequest {

  private int user_type;//用户类型 
  private String certification_number;//职业资格证书号 
  private long experience_id;//经历id 
  private String certi_code;//科室医院代码
  private String reason;//申请理由
  private List<String> images;//图片地址

  /**
   * There is no no-argument constructor, so every instance starts with all six values supplied;
   * the images list is kept by reference, not copied.
   */
  public AutoCodeRequest(int user_type, String certification_number, long experience_id, String certi_code, String reason, List<String> images) {
    this.user_type = user_type;
    this.certification_number = certification_number;
    this.experience_id = experience_id;
    this.certi_code = certi_code;
    this.reason = reason;
    this.images = images;
  }

  public int getUser_type() {
    return user_type;
  }

  public void setUser_type(int user_type) {
    this.user_type = user_type;
  }

  public String getCertification_number() {
    return certification_number;
  }

  public void setCertification_number(String certification_number) {
    this.certification_number = certification_number;
  }

  public long getExperience_id() {
    return experience_id;
  }

  public void setExperience_id(long experience_id) {
    this.experience_id = experience_id;
  }

  public String getCerti_code() {
    return certi_code;
  }

  public void setCerti_code(String certi_code) {
    this.certi_code = certi_code;
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public List<String> getImages() {
    return images;
  }

  public void setImages(List<String> images) {
    this.images = images;
  }

  @Override
  public String toString() {
    // Strings are single-quoted, and a null one prints as 'null'. images uses the list's own
    // toString, so a null list prints as null without quotes.
    return "AutoCodeRequest{" +
        "user_type=" + user_type +
        ", certification_number='" + certification_number + '\'' +
        ", experience_id=" + experience_id +
        ", certi_code='" + certi_code + '\'' +
        ", reason='" + reason + '\'' +
        ", images=" + images +
        '}';
  }
}

package com.telvizo.client.beans.param;

/**
 * 更新用户个人信息
 */
public class UpdateProfile {

  /**
   * Every field is a String, even age, gender and zone. Nothing here parses or checks them, and
   * there are no getters.
   */
  private String birthday;
  private String signature;
  private String phone;
  private String mail;
  private String often_place;
  private String job;
  private String interest;
  private String realname;//姓名
  private String nickname;//用户昵称
  private String age;
  private String gender;
  private String constellation;
  private String organization_id;
  private String department_id;
  private String title;
  private String zone; //行政区划
  private String status;//婚姻状况


  /**
   * 
   * @param birthday 生日
   * @param signature 签名
   * @param phone 手机号
   * @param mail 邮箱
   * @param often_place 活动区域
   * @param job 职业
   * @param interest 专业兴趣
   * @param realname 姓名
   * @param nickname 昵称
   * @param age 年龄
   * @param gender 性别
   * @param constellation 星座
   * @param organization_id 组织id
   * @param department_id 科室id
   * @param title 职务
   * @param zone 行政区划
   * @param status 婚姻状况
   */
  public UpdateProfile(String birthday,String signature,String phone,String mail,String often_place,String job,
      String interest,String realname,String nickname,String age,String gender,String constellation,
      String organization_id,String department_id,String title,String zone,String status){
    // All seventeen parameters are positional Strings, so swapping two arguments still compiles
    // and silently sends wrong values. Keep call sites in the order the Javadoc lists them.
    this.birthday = birthday;
    this.signature = signature;
    this.phone = phone;
    this.mail = mail;
    this.often_place = often_place;
    this.job = job;
    this.interest = interest;
    this.realname = realname;
    this.nickname = nickname;
    this.age = age;
    this.gender = gender;
    this.constellation = constellation;
    this.organization_id = organization_id;
    this.department_id = department_id;
    this.title = title;
    this.zone = zone;
    this.status = status;
  }
}

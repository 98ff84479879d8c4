/*
 * Mutable bean describing another user as seen by the current one: identity, profile, workplace,
 * certification and relationship fields. Each field has a plain getter and setter that store or
 * return the value with no checks or conversion. Field names keep their snake_case spelling. The
 * boolean getters are named is_friend(), is_certificated() and is_master() instead of following
 * the isX pattern.
 */
package com.telvizo.client.beans;

import java.util.List;
import java.util.Map;

public class Friend {

	/**
	 * The numeric fields are primitive longs, so an unset value reads as 0 rather than null. Unset
	 * booleans read false and unset Strings read null.
	 */
	private long anonymous_id; //匿名用户ID
	private long certificate_user_type; // 认证信息
	private String chat_id;
	private long common_friends_count; //共同好友数量
	private String constellation; // 星座
	private long degree; //等级
	private String department_id; //科室ID
	private String department_name; //科室名称
	/**
	 * A double, so a fractional distance such as 2.35 keeps its decimals.
	 */
	private double distance_km;
	private long gender; // 性别
	/**
	 * The user id is a long, while the department, organization, chat and account ids are Strings.
	 */
	private long id; // 用户id
	private boolean is_certificated;
	private boolean is_friend; //是否好友
	private boolean is_master; // 是否名医
	private long job; //职务
	private long user_type; // 用户类型
	private long user_status; //用户状态
	private String organization_id; //工作单位ID
	private String organization_name; // 工作单位名称
	private String pinyin; // 拼音
	private String relation_summary; //关系
	private String title; // 职称
	/**
	 * A numeric code kept separately from the boolean is_friend and the text relation_summary.
	 * Nothing in this class keeps the three consistent with each other.
	 */
	private long relation; //用户与自己的好友关系
	private long status;
	private long zone;
	/**
	 * Registration time and birthday are kept as raw strings; this class never parses them.
	 */
	private String regtime;
	private String birthday;
	private String account_id;
	/**
	 * A public static constant shared by all instances, not part of any one friend's data;
	 * getSerialVersionUID just returns it.
	 */
	public static final long serialVersionUID = 1244602464L;
	/**
	 * Age is a String, unlike the other numeric-looking fields.
	 */
	private String age;
	private String avatar; // 头像
	private String nickname; // 昵称
	private String realname; //真实姓名
	/**
	 * Each tag is an untyped map with Object keys and values, so readers must cast what they take
	 * out.
	 */
	private List<Map<Object,Object>> user_tags;


	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public long getZone() {
		return zone;
	}

	public void setZone(long zone) {
		this.zone = zone;
	}

	public double getDistance_km() {
		return distance_km;
	}

	public void setDistance_km(double distance_km) {
		this.distance_km = distance_km;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getRelation() {
		return relation;
	}

	public void setRelation(long relation) {
		this.relation = relation;
	}

	public long getUser_type() {
		return user_type;
	}

	public void setUser_type(long user_type) {
		this.user_type = user_type;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public long getGender() {
		return gender;
	}

	public void setGender(long gender) {
		this.gender = gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getOrganization_name() {
		return organization_name;
	}

	public void setOrganization_name(String organization_name) {
		this.organization_name = organization_name;
	}

	public boolean is_friend() {
		return is_friend;
	}

	public void setIs_friend(boolean is_friend) {
		this.is_friend = is_friend;
	}

	public String getOrganization_id() {
		return organization_id;
	}

	public void setOrganization_id(String organization_id) {
		this.organization_id = organization_id;
	}

	public String getRelation_summary() {
		return relation_summary;
	}

	public void setRelation_summary(String relation_summary) {
		this.relation_summary = relation_summary;
	}

	public boolean is_certificated() {
		return is_certificated;
	}

	public void setIs_certificated(boolean is_certificated) {
		this.is_certificated = is_certificated;
	}

	public boolean is_master() {
		return is_master;
	}

	public void setIs_master(boolean is_master) {
		this.is_master = is_master;
	}

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public long getJob() {
		return job;
	}

	public void setJob(long job) {
		this.job = job;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public long getCommon_friends_count() {
		return common_friends_count;
	}

	public void setCommon_friends_count(long common_friends_count) {
		this.common_friends_count = common_friends_count;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public long getAnonymous_id() {
		return anonymous_id;
	}

	public void setAnonymous_id(long anonymous_id) {
		this.anonymous_id = anonymous_id;
	}

	public long getCertificate_user_type() {
		return certificate_user_type;
	}

	public void setCertificate_user_type(long certificate_user_type) {
		this.certificate_user_type = certificate_user_type;
	}

	public long getDegree() {
		return degree;
	}

	public List<Map<Object,Object>> getUser_tags() {
		// Returns the stored list itself, so changes a caller makes to it show up in this object.
		return user_tags;
	}

	public void setUser_tags(List<Map<Object,Object>> user_tags) {
		// Keeps the caller's list reference rather than a copy; later changes to that list are
		// seen here.
		this.user_tags = user_tags;
	}

	public void setDegree(long degree) {
		this.degree = degree;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUser_status() {
		return user_status;
	}

	public void setUser_status(long user_status) {
		this.user_status = user_status;
	}

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
}

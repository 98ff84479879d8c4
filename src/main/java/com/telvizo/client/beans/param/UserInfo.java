/*
 * Holds one user's profile as a flat, mutable bean: mostly private snake_case fields with getter
 * and setter pairs, plus five public fields declared near the end that callers may read or write
 * directly. Nothing is computed or validated here. Each accessor only reads or replaces one field.
 * List accessors return and keep the caller's own list reference, so changes made through a
 * returned list show up in this object. toString renders every field on one line, and instances
 * can go through Java serialization, which writes the non-transient fields by name.
 */
package com.telvizo.client.beans.param;

import com.telvizo.client.beans.Certification;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's members; adding,
 * removing or renaming a field or method changes that value, and instances serialized before the
 * change then fail to deserialize.
 */
public class UserInfo implements Serializable {
	/**
	 * age, birthday, regtime and last_active are kept as raw text; nothing in this class parses
	 * them or checks their format.
	 */
	private String age;
	private String education_summary;
	private String signature;
	private String pinyin;
	/**
	 * relation, zone, job, degree, user_type, gender, status and user_status are bare int codes;
	 * this class gives their values no meaning, and each reads 0 until set.
	 */
	private int relation;
	private String anonymous_id;
	private String referrer;
	private int zone;
	/**
	 * Written by two setId overloads, one taking long and one taking int, and read back as a long
	 * by getId.
	 */
	private long id;
	/**
	 * Read through is_friend() rather than a get-prefixed getter, and written through
	 * setIs_friend; false until set.
	 */
	private boolean is_friend;
	private String chat_id;
	/**
	 * Every List field stays null until its setter is called, so callers must check for null
	 * before iterating.
	 */
	private List<String> images;
	private List<Experience> experience;
	private String constellation;
	private int job;
	private String regtime;
	private String experience_summary;
	private String organization_name;
	private String account_id;
	private String title;
	private String often_place;
	private String department_name;
	/**
	 * Kept apart from distance_km; setting either one leaves the other unchanged, so the two can
	 * disagree.
	 */
	private String distance;
	private String department_id;
	private String realname;
	private String last_active;
	private String anonymous_name;
	private List<Certification> certification;
	private List<TagInfo> user_tags;
	private List<TagInfo> academic_tags;
	private String relation_summary;
	private int degree;
	private String birthday;
	private int user_type;
	private int gender;
	private String achievement;
	private int status;
	/**
	 * Uses the same Experience element type as experience; only the field that holds an entry
	 * tells the two lists apart.
	 */
	private List<Experience> education;

	private String avatar;
	private String organization_id;
	private String common_friends_summary;
	private String sideline;
	private String interest;
	private List<PreferencesInfo> preferences;
	private String nickname;
	private int common_friends_count;
	private String connection;
	private int user_status;
	/**
	 * Reads 0.0 until set, which cannot be told apart from a real distance of zero.
	 */
	private double distance_km;

	/**
	 * A long argument selects this overload, while an int such as 42 selects setId(int) further
	 * down; both store the same long value.
	 */
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes and nested lists use their own toString, so a null
		// String prints as nickname='null' and a null list as images=null. The public fields
		// declared after this method are still visible here, because a field's scope covers the
		// whole class body.
		return "UserInfo{" +
				"preferences=" + preferences +
				", constellation='" + constellation + '\'' +
				", department_id='" + department_id + '\'' +
				", zone=" + zone +
				", distance_km=" + distance_km +
				", academic_tags=" + academic_tags +
				", title='" + title + '\'' +
				", certification=" + certification +
				", user_tags=" + user_tags +
				", nickname='" + nickname + '\'' +
				", relation=" + relation +
				", connection='" + connection + '\'' +
				", anonymous_name='" + anonymous_name + '\'' +
				", id=" + id +
				", realname='" + realname + '\'' +
				", distance='" + distance + '\'' +
				", chat_id='" + chat_id + '\'' +
				", gender=" + gender +
				", regtime='" + regtime + '\'' +
				", avatar='" + avatar + '\'' +
				", age='" + age + '\'' +
				", achievement='" + achievement + '\'' +
				", experience_summary='" + experience_summary + '\'' +
				", education_summary='" + education_summary + '\'' +
				", is_friend=" + is_friend +
				", organization_id='" + organization_id + '\'' +
				", relation_summary='" + relation_summary + '\'' +
				", sideline='" + sideline + '\'' +
				", interest='" + interest + '\'' +
				", referrer='" + referrer + '\'' +
				", images=" + images +
				", status=" + status +
				", often_place='" + often_place + '\'' +
				", department_name='" + department_name + '\'' +
				", common_friends_count=" + common_friends_count +
				", pinyin='" + pinyin + '\'' +
				", anonymous_id='" + anonymous_id + '\'' +
				", user_type=" + user_type +
				", last_active='" + last_active + '\'' +
				", signature='" + signature + '\'' +
				", job=" + job +
				", birthday='" + birthday + '\'' +
				", experience=" + experience +
				", organization_name='" + organization_name + '\'' +
				", user_status=" + user_status +
				", common_friends_summary='" + common_friends_summary + '\'' +
				", account_id='" + account_id + '\'' +
				", degree=" + degree +
				", education=" + education +
				", share=" + share +
				", is_certificated=" + is_certificated +
				", certificate_user_type=" + certificate_user_type +
				", certificate_info='" + certificate_info + '\'' +
				", is_card_complete=" + is_card_complete +
				'}';
	}

	/**
	 * Public, so callers can assign it directly; isShare and setShare only read and write this
	 * same field.
	 */
	public boolean share;

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	/**
	 * Returns the stored list itself, so adding to the result changes this object's preferences.
	 */
	public List<PreferencesInfo> getPreferences() {
		return preferences;
	}

	/**
	 * Stores the caller's list without copying it; later edits the caller makes to that list show
	 * up here.
	 */
	public void setPreferences(List<PreferencesInfo> preferences) {
		this.preferences = preferences;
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

	public int getZone() {
		return zone;
	}

	public void setZone(int zone) {
		this.zone = zone;
	}

	public double getDistance_km() {
		return distance_km;
	}

	public void setDistance_km(double distance_km) {
		this.distance_km = distance_km;
	}

	public List<TagInfo> getAcademic_tags() {
		return academic_tags;
	}

	public void setAcademic_tags(List<TagInfo> academic_tags) {
		this.academic_tags = academic_tags;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Certification is the only element type imported from another package; the other list element
	 * types resolve within this package.
	 */
	public List<Certification> getCertification() {
		return certification;
	}

	public void setCertification(List<Certification> certification) {
		this.certification = certification;
	}

	public List<TagInfo> getUser_tags() {
		return user_tags;
	}

	public void setUser_tags(List<TagInfo> user_tags) {
		this.user_tags = user_tags;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public String getAnonymous_name() {
		return anonymous_name;
	}

	public void setAnonymous_name(String anonymous_name) {
		this.anonymous_name = anonymous_name;
	}

	public long getId() {
		return id;
	}

	/**
	 * The int is widened to long on assignment, so an argument of -1 is stored as -1L and any int
	 * value survives unchanged.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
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

	public String getAchievement() {
		return achievement;
	}

	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}

	public String getExperience_summary() {
		return experience_summary;
	}

	public void setExperience_summary(String experience_summary) {
		this.experience_summary = experience_summary;
	}

	public String getEducation_summary() {
		return education_summary;
	}

	public void setEducation_summary(String education_summary) {
		this.education_summary = education_summary;
	}

	/**
	 * Named after the field itself, without a get prefix.
	 */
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

	public String getSideline() {
		return sideline;
	}

	public void setSideline(String sideline) {
		this.sideline = sideline;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOften_place() {
		return often_place;
	}

	public void setOften_place(String often_place) {
		this.often_place = often_place;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public int getCommon_friends_count() {
		return common_friends_count;
	}

	public void setCommon_friends_count(int common_friends_count) {
		this.common_friends_count = common_friends_count;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getAnonymous_id() {
		return anonymous_id;
	}

	public void setAnonymous_id(String anonymous_id) {
		this.anonymous_id = anonymous_id;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public String getLast_active() {
		return last_active;
	}

	public void setLast_active(String last_active) {
		this.last_active = last_active;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getJob() {
		return job;
	}

	public void setJob(int job) {
		this.job = job;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public List<Experience> getExperience() {
		return experience;
	}

	public void setExperience(List<Experience> experience) {
		this.experience = experience;
	}

	public String getOrganization_name() {
		return organization_name;
	}

	public void setOrganization_name(String organization_name) {
		this.organization_name = organization_name;
	}

	public int getUser_status() {
		return user_status;
	}

	public void setUser_status(int user_status) {
		this.user_status = user_status;
	}

	public String getCommon_friends_summary() {
		return common_friends_summary;
	}

	public void setCommon_friends_summary(String common_friends_summary) {
		this.common_friends_summary = common_friends_summary;
	}

	public String getAccount_id() {
		return account_id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public List<Experience> getEducation() {
		return education;
	}

	public void setEducation(List<Experience> education) {
		this.education = education;
	}

	/**
	 * Public and also wrapped by an accessor pair that adds no logic, so a direct field write and
	 * setIs_certificated have the same effect.
	 */
	public boolean is_certificated;

	public boolean is_certificated() {
		return is_certificated;
	}

	public void setIs_certificated(boolean is_certificated) {
		this.is_certificated = is_certificated;
	}

	/**
	 * Public like the fields around it; reads 0 until set, and no other field in this class
	 * depends on it.
	 */
	public int certificate_user_type;

	public int getCertificate_user_type() {
		return certificate_user_type;
	}

	public void setCertificate_user_type(int certificate_user_type) {
		this.certificate_user_type = certificate_user_type;
	}
    /**
     * Public String, null until assigned; toString prints it in single quotes, so an unset value
     * shows as 'null'.
     */
    public String certificate_info;

	public String getCertificate_info() {
		return certificate_info;
	}

	public void setCertificate_info(String certificate_info) {
		this.certificate_info = certificate_info;
	}

	/**
	 * Has no getter or setter; it is read and written only as a public field, and toString reports
	 * it.
	 */
	public boolean is_card_complete;

}

/*
 * Holds one user's profile as a flat set of fields. Every field is public and also has an accessor
 * pair: get/set, or a reader named after the field for is_certificated and is_friend. Field access
 * and accessor access therefore read and write the same storage. Most fields are typed Object or
 * List<Object>, so readers must check the runtime type before casting. Numeric and boolean fields
 * default to 0 and false and cannot signal absence, while object and list fields stay null until
 * set. There is no validation, copying or derived logic; each accessor only reads or assigns one
 * field.
 */
package com.telvizo.client.beans.home;

import java.util.List;

/**
 * 用户个人信息
 */
public class ReleaseProfiles {

      /**
       * Typed Object, so it holds whatever the setter or a direct assignment put there; nothing in
       * this class narrows or converts it.
       */
      public Object common_friends_summary;
      /**
       * Primitive count kept apart from common_friends_summary; nothing here recomputes one from
       * the other, so both must be set to stay consistent.
       */
      public long common_friends_count;
      public Object signature;
      public Object interest;
      public Object sideline;
      public String realname;
      /**
       * Element type is Object, so callers must check each entry's type; the list reference is
       * stored as given, and later changes to the caller's list show through here.
       */
      public List<Object> user_tags;

      /**
       * Primitive long, so an unset id reads as 0, not null; this field alone cannot tell a
       * missing id from a zero one.
       */
      public long id;
      public Object last_active;
      public Object account_id;
      public Object department_name;
      /**
       * Kept separately from is_certificated, certificate_info and certificate_user_type; no code
       * here keeps these four in agreement.
       */
      public List<Object> certification;
      public Object often_place;
      public String avatar;
      /**
       * Stored as a raw long with no mapping to named values in this class; an unset gender reads
       * as 0.
       */
      public long gender;
      public Object department_id;
      public String relation_summary;
      public Object organization_id;
      public Object achievement;
      public long certificate_user_type;
      public Object referrer;
      public Object connection;
      /**
       * The numeric relation and the relation_summary text are independent fields; setting one
       * leaves the other untouched.
       */
      public long relation;
      public Object chat_id;
      public Object pinyin;
      public String organization_name;
      public Object certificate_info;
      public Object experience_summary;
      public Object education_summary;
      public long user_status;
      public Object age;
      public List<Object> images;
      /**
       * Primitive boolean, so it reads false both when set false and when never set.
       */
      public boolean is_certificated;
      public List<Object> experience;
      public Object anonymous_name;
      public String nickname;
      /**
       * Independent of relation and relation_summary; nothing here derives one from another.
       */
      public boolean is_friend;
      public Object regtime;
      public List<Object> education;
      public Object constellation;
      public Object title;
      /**
       * Two distance fields coexist: this untyped one and the long distance_km. Neither is derived
       * from the other, so a caller must read whichever one its data actually filled.
       */
      public Object distance;
      public long job;
      public long distance_km;
      /**
       * The numeric anonymous_id and the untyped anonymous_name are set separately; either can be
       * filled while the other stays at 0 or null.
       */
      public long anonymous_id;
      public long user_type;
      public long degree;
      public long status;
      public List<Object> academic_tags;
      public long zone;
      public Object birthday;

      /**
       * Declared apart from the other fields but handled the same way: public, null until set,
       * with a plain get/set pair.
       */
      public List<Object> preferences;

      /**
       * Returns the stored list itself, not a copy, so changes made through the result alter this
       * profile.
       */
      public List<Object> getPreferences() {
            return preferences;
      }

      /**
       * Keeps the caller's reference; passing null clears the field.
       */
      public void setPreferences(List<Object> preferences) {
            this.preferences = preferences;
      }

      public Object getConstellation() {
            return constellation;
      }

      public void setConstellation(Object constellation) {
            this.constellation = constellation;
      }

      public Object getDepartment_id() {
            return department_id;
      }

      public void setDepartment_id(Object department_id) {
            this.department_id = department_id;
      }

      public long getZone() {
            return zone;
      }

      public void setZone(long zone) {
            this.zone = zone;
      }

      /**
       * Returns 0 both for a true zero and for a value never set, because the field is a primitive
       * long.
       */
      public long getDistance_km() {
            return distance_km;
      }

      public void setDistance_km(long distance_km) {
            this.distance_km = distance_km;
      }

      public List<Object> getAcademic_tags() {
            return academic_tags;
      }

      public void setAcademic_tags(List<Object> academic_tags) {
            this.academic_tags = academic_tags;
      }

      public Object getTitle() {
            return title;
      }

      public void setTitle(Object title) {
            this.title = title;
      }

      public List<Object> getCertification() {
            return certification;
      }

      public void setCertification(List<Object> certification) {
            this.certification = certification;
      }

      public List<Object> getUser_tags() {
            return user_tags;
      }

      public void setUser_tags(List<Object> user_tags) {
            this.user_tags = user_tags;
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

      public Object getConnection() {
            return connection;
      }

      public void setConnection(Object connection) {
            this.connection = connection;
      }

      public Object getAnonymous_name() {
            return anonymous_name;
      }

      public void setAnonymous_name(Object anonymous_name) {
            this.anonymous_name = anonymous_name;
      }

      /**
       * Returns 0 when no id was set; see the field note on telling missing from zero.
       */
      public long getId() {
            return id;
      }

      public void setId(long id) {
            this.id = id;
      }

      public String getRealname() {
            return realname;
      }

      public void setRealname(String realname) {
            this.realname = realname;
      }

      /**
       * Returns the untyped distance, which may be null; the numeric distance_km is read
       * separately.
       */
      public Object getDistance() {
            return distance;
      }

      public void setDistance(Object distance) {
            this.distance = distance;
      }

      public Object getChat_id() {
            return chat_id;
      }

      public void setChat_id(Object chat_id) {
            this.chat_id = chat_id;
      }

      public long getGender() {
            return gender;
      }

      public void setGender(long gender) {
            this.gender = gender;
      }

      public Object getRegtime() {
            return regtime;
      }

      public void setRegtime(Object regtime) {
            this.regtime = regtime;
      }

      /**
       * Reader named after the field rather than with a get prefix; the matching writer is
       * setIs_certificated.
       */
      public boolean is_certificated() {
            return is_certificated;
      }

      public void setIs_certificated(boolean is_certificated) {
            this.is_certificated = is_certificated;
      }

      public String getAvatar() {
            return avatar;
      }

      public void setAvatar(String avatar) {
            this.avatar = avatar;
      }

      public Object getAge() {
            return age;
      }

      public void setAge(Object age) {
            this.age = age;
      }

      public Object getAchievement() {
            return achievement;
      }

      public void setAchievement(Object achievement) {
            this.achievement = achievement;
      }

      public Object getExperience_summary() {
            return experience_summary;
      }

      public void setExperience_summary(Object experience_summary) {
            this.experience_summary = experience_summary;
      }

      public Object getEducation_summary() {
            return education_summary;
      }

      public void setEducation_summary(Object education_summary) {
            this.education_summary = education_summary;
      }

      /**
       * Reader named after the field; its writer is setIs_friend, and it returns false when never
       * set.
       */
      public boolean is_friend() {
            return is_friend;
      }

      public void setIs_friend(boolean is_friend) {
            this.is_friend = is_friend;
      }

      public Object getOrganization_id() {
            return organization_id;
      }

      public void setOrganization_id(Object organization_id) {
            this.organization_id = organization_id;
      }

      public String getRelation_summary() {
            return relation_summary;
      }

      public void setRelation_summary(String relation_summary) {
            this.relation_summary = relation_summary;
      }

      public Object getSideline() {
            return sideline;
      }

      public void setSideline(Object sideline) {
            this.sideline = sideline;
      }

      public Object getInterest() {
            return interest;
      }

      public void setInterest(Object interest) {
            this.interest = interest;
      }

      public Object getReferrer() {
            return referrer;
      }

      public void setReferrer(Object referrer) {
            this.referrer = referrer;
      }

      /**
       * Returns the live list of untyped image entries, or null if none was set.
       */
      public List<Object> getImages() {
            return images;
      }

      public void setImages(List<Object> images) {
            this.images = images;
      }

      /**
       * Reads status, which is a separate field from user_status; nothing links the two.
       */
      public long getStatus() {
            return status;
      }

      public void setStatus(long status) {
            this.status = status;
      }

      public Object getOften_place() {
            return often_place;
      }

      public void setOften_place(Object often_place) {
            this.often_place = often_place;
      }

      public Object getDepartment_name() {
            return department_name;
      }

      public void setDepartment_name(Object department_name) {
            this.department_name = department_name;
      }

      /**
       * Reads only the stored count; it is not computed from common_friends_summary.
       */
      public long getCommon_friends_count() {
            return common_friends_count;
      }

      public void setCommon_friends_count(long common_friends_count) {
            this.common_friends_count = common_friends_count;
      }

      public Object getPinyin() {
            return pinyin;
      }

      public void setPinyin(Object pinyin) {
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

      public long getUser_type() {
            return user_type;
      }

      public void setUser_type(long user_type) {
            this.user_type = user_type;
      }

      public Object getLast_active() {
            return last_active;
      }

      public void setLast_active(Object last_active) {
            this.last_active = last_active;
      }

      public Object getSignature() {
            return signature;
      }

      public void setSignature(Object signature) {
            this.signature = signature;
      }

      public Object getCertificate_info() {
            return certificate_info;
      }

      public void setCertificate_info(Object certificate_info) {
            this.certificate_info = certificate_info;
      }

      public long getJob() {
            return job;
      }

      public void setJob(long job) {
            this.job = job;
      }

      public Object getBirthday() {
            return birthday;
      }

      public void setBirthday(Object birthday) {
            this.birthday = birthday;
      }

      /**
       * Returns the stored list of untyped experience entries by reference, or null.
       */
      public List<Object> getExperience() {
            return experience;
      }

      public void setExperience(List<Object> experience) {
            this.experience = experience;
      }

      public String getOrganization_name() {
            return organization_name;
      }

      public void setOrganization_name(String organization_name) {
            this.organization_name = organization_name;
      }

      /**
       * Reads user_status, independent of status; both default to 0.
       */
      public long getUser_status() {
            return user_status;
      }

      public void setUser_status(long user_status) {
            this.user_status = user_status;
      }

      public Object getCommon_friends_summary() {
            return common_friends_summary;
      }

      public void setCommon_friends_summary(Object common_friends_summary) {
            this.common_friends_summary = common_friends_summary;
      }

      public Object getAccount_id() {
            return account_id;
      }

      public void setAccount_id(Object account_id) {
            this.account_id = account_id;
      }

      public long getDegree() {
            return degree;
      }

      public void setDegree(long degree) {
            this.degree = degree;
      }

      /**
       * Returns the education list by reference; it is kept apart from education_summary and is
       * not derived from it.
       */
      public List<Object> getEducation() {
            return education;
      }

      public void setEducation(List<Object> education) {
            this.education = education;
      }
}

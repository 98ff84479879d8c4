/*
 * Carries summary counts, a sync time and a version string for an address book, exposed through
 * BaseInfo with getters and setters that only read or write their public fields.
 */
package com.telvizo.client.beans.db;

import com.telvizo.client.beans.BaseInfo;

import java.util.Date;

/*通讯录*/
public class ContactSummary implements BaseInfo {
	/**
	 * No range checks: a new instance has 0 for every count and null for syncTime and contactVer
	 * until set.
	 */
	public int contactCount;/*联系人个数*/
	public Date syncTime;/*数据同步时间*/
	public String contactVer;/*通讯录数据版本*/
	public int user_count;
	public int second_degree_count;
	
	public int getContactCount() {
		return contactCount;
	}
	public void setContactCount(int contactCount) {
		this.contactCount = contactCount;
	}
	public Date getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(Date syncTime) {
		this.syncTime = syncTime;
	}
	public String getContactVer() {
		return contactVer;
	}
	public void setContactVer(String contactVer) {
		this.contactVer = contactVer;
	}
	public int getUser_count() {
		return user_count;
	}
	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}
	public int getSecond_degree_count() {
		return second_degree_count;
	}
	public void setSecond_degree_count(int second_degree_count) {
		this.second_degree_count = second_degree_count;
	}
}

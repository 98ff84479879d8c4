/*
 * Serializable user profile held in public fields, with no accessors or checks.
 */
package com.telvizo.client.beans.dto;

public class ProfileDto implements BaseDto  {
	
	public String organization_id;
	public String organization_name;
	public String department_id;
	public String department_name;
	public long id;
	public String title;
	/**
	 * The boxed Integer fields can be null when a value is absent, while id is a primitive long
	 * that defaults to 0.
	 */
	public Integer gender;
	public Integer user_type;
	public Integer relation;
	public String chat_id;
	public String realname;
	public String nickname;
	public Integer job;
	public String achievement;
	public String sideline;
	public Integer user_status;
}

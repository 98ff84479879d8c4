/*
 * Serializable record of one work or study experience, held in public fields with no logic.
 */
package com.telvizo.client.beans.dto;

import java.util.Date;

public class ExperienceDto implements BaseDto {
	
	
	public Date   start_time;
	public Date   end_time;
	public String organization_id;
	public String organization;
	public String department;
	public String title;
	public int    id;
	public int    title_type;
	/**
	 * certification_status and experience_type are Integer, so they can be null when absent,
	 * unlike the int fields, which default to 0.
	 */
	public Integer   certification_status;
	public boolean is_certified;
	public Integer   experience_type;
	public String experience_code;
	public String department_id;
}

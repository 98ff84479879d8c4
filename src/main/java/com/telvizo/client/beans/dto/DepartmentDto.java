/*
 * Serializable department record with public fields only and no accessors or checks.
 */
package com.telvizo.client.beans.dto;

public class DepartmentDto implements BaseDto {
	
	public String id;
	
	public String org_id;
	
	public int    cert_state;
	
	public String name;

	public String level;
	
	public boolean hasChild;
	public String parent_id;
}

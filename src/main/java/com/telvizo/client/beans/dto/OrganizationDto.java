/*
 * Serializable organization record; latitude and longitude are strings that callers must parse
 * themselves.
 */
package com.telvizo.client.beans.dto;

public class OrganizationDto implements BaseDto  {
	public String id;
	public String name;
	public int cert_state;
	public int type;
	public String latitude;
	public String longitude;
}

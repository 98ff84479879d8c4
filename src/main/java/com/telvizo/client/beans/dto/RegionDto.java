/*
 * Serializable pair of a region name and an int count.
 */
package com.telvizo.client.beans.dto;

public class RegionDto implements BaseDto  {
	
	public String  name;
	public int     count;
}

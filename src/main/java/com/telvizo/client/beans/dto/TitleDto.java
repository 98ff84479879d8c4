/*
 * Pairs a title name and type as strings; unlike the BaseDto classes, it is not Serializable.
 */
package com.telvizo.client.beans.dto;

/*职称*/
public class TitleDto  {
	
	public String title_name;
	
	public String title_type;
	
}

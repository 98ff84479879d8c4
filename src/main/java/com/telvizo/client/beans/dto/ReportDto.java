/*
 * Pairs a report name and type as strings; unlike the BaseDto classes, it is not Serializable.
 */
package com.telvizo.client.beans.dto;

/*报告*/
public class ReportDto  {
	
	public String report_name;
	
	public String report_type;
	
}

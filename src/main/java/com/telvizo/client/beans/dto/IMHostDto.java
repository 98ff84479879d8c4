/*
 * Serializable holder for a host as an ip string and an int port, neither validated.
 */
package com.telvizo.client.beans.dto;

public class IMHostDto implements BaseDto  {
	public String ip;
	public int port;
}

/*
 * Serializable holder pairing an int expire value with a password string.
 */
package com.telvizo.client.beans.dto;

public class IMAccessTokenDto implements BaseDto {
	public int expire;
	public String password;
}

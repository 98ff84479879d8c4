/*
 * Holds the four values passed to its only constructor: client, token, version and push_channel.
 */
package com.telvizo.client.beans.home;

public class RegisterPlant {
	public int client;
	public String token;
	public String version;
	public int push_channel;

	/**
	 * The only constructor, so all four values must be given together at creation.
	 */
	public RegisterPlant(int client1, String token1, String version1, int push_channel1) {
		this.client = client1;
		this.token = token1;
		this.version = version1;
		this.push_channel = push_channel1;
	}
}

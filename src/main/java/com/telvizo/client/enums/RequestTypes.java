/*
 * Lists the four HTTP request methods as plain constants with no codes.
 */
package com.telvizo.client.enums;

public enum RequestTypes {
	GET,
	POST,
	PUT,
	DELETE
}

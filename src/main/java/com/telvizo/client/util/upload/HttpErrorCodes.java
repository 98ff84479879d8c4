/*
 * Integer codes for URL, network, file-write and cancel failures.
 */
package com.telvizo.client.util.upload;

public class HttpErrorCodes {
	
	public static final int ERROR_URL = 100;
	public static final int ERROR_NETWORK = 200;
	public static final int ERROR_COULD_NOT_WRITE_FILE = 300;
	public static final int ERROR_CANCEL = 400;
}

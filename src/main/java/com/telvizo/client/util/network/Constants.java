/*
 * Holds a default TCP server port and a key string as compile-time constants.
 */
package com.telvizo.client.util.network;

public class Constants {

    public static final int DEFAULT_TCP_SERVER_PORT = 0;

    public static final String DES_KEY = "123456";
}

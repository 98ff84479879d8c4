/*
 * Plain data holder whose fields are package-private and have no accessors.
 */
package com.telvizo.client.beans;

public class ApplyDto {
    String certification_number;
    String user_type;
    String id;
    String[] images;
    String reason;
}

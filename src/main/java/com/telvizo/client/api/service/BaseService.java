/*
 * Header names shared by MedService and HomeManager when they build request header maps.
 */
package com.telvizo.client.api.service;

public interface BaseService {

    String CONTENT_TYPE = "Content-Type";

    String AUTH_TOKEN = "X-AUTH-TOKEN";
    String CLIENT_ID = "X-CLIENT-ID";
    String DEVICE_ID = "X-DEVICE-ID";

    String CLIENT_VER = "X-CLIENT-VER";

}

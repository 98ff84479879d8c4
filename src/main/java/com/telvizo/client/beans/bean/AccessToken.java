/*
 * Holds an access token string with a numeric expiry; only the token has a getter.
 */
package com.telvizo.client.beans.bean;

public class AccessToken {
    public String access_token;
    public long expire;

    public String getAccess_token() {
        return access_token;
    }
}

/*
 * Raw Response whose id, type, status, chat_id and token fields sit at the top level beside
 * success and code, not inside result.
 */
package com.telvizo.client.api.response;

public class TokenResponse extends Response {
    public int id;
    public int user_type;
    public int user_status;
    public String chat_id;
    public String token;
}

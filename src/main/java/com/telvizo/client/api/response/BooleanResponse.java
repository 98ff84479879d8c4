/*
 * Extends the raw Response type, so result and meta carry no declared type.
 */
package com.telvizo.client.api.response;

public class BooleanResponse extends Response {
}

/*
 * Adds offset and timestamp on top of the list and total of ListResponse.
 */
package com.telvizo.client.api.response;

public class PageResponse<T, M> extends ListResponse<T, M> {

    public long offset;
    public long timestamp;
}

/*
 * Narrows result to a List of T and adds a total count that is kept separately from the list.
 */
package com.telvizo.client.api.response;

import java.util.List;

public class ListResponse<T, M> extends Response<List<T>, M> {
    public long total;
}

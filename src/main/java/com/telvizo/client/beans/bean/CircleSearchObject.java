/*
 * Adds a Facet of grouped name-and-count lists on top of an RPCList of UserInfo entries.
 */
package com.telvizo.client.beans.bean;

import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCList;

public class CircleSearchObject extends RPCList<UserInfo> {
    public Facet facets;

    public Facet getFacets() {
        return facets;
    }

    public void setFacets(Facet facets) {
        this.facets = facets;
    }
}

/*
 * Marker interface that only extends Serializable and adds no methods.
 */
package com.telvizo.client.beans;

import java.io.Serializable;

public interface BaseInfo extends Serializable {

}

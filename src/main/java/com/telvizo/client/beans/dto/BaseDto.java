/*
 * Marker interface with no methods; implementing it makes a class Serializable.
 */
package com.telvizo.client.beans.dto;

import java.io.Serializable;

public interface BaseDto extends Serializable {
}

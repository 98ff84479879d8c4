/*
 * Serializable contract for enums exposing an integer code and display name.
 */
package com.telvizo.client.enums;

import java.io.Serializable;

public interface INameEnum extends Serializable {
	int getValue();
	String getName();
}

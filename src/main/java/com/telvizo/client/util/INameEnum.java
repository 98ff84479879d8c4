package com.telvizo.client.util;

import java.io.Serializable;

/**
 * getValue is the enum's string form. getName is the label shown in the UI.
 */
public interface INameEnum extends Serializable {
	/**
	 * Gets the enum string value.
	 * 
	 * @return
	 */
	public String getValue();

	/**
	 * The value which will be displayed in the client UI.
	 * 
	 * @return
	 */
	public String getName();
}

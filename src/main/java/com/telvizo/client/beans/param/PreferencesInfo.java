/*
 * A single named on/off preference: a string key and a boolean value, both set by the constructor.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;

/**
 * 屏蔽消息等参数
 */
public class PreferencesInfo implements Serializable{

	public String key;
	public boolean value;

	public PreferencesInfo(String key, boolean value) {
		this.key = key;
		this.value = value;
	}
}

/*
 * Sort orders, each pairing an integer code with a Chinese display label.
 */
package com.telvizo.client.enums;

public enum SortTypes {
	New(1, "最新"),
	Hot(2, "最热"),
	Good(3, "最赞");
	
	private int value;
	private String name;
	SortTypes(int value, String name) {
		this.value = value;
		this.name = name;
	}
	public int getValue() { return value; }
	public String getName() { return name; }
	
	/**
	 * Searches values() in order; unmatched codes, for example 0 or 7, fall back to New.
	 */
	public static SortTypes parse(int value)
	{
		SortTypes type = SortTypes.New;
		for (SortTypes t : SortTypes.values())
		{
			if (value == t.getValue())
			{
				type = t;
				break;
			}
		}
		return type;
	}
}

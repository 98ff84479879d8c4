/*
 * User categories, each pairing a code from 0 to 11 with a Chinese label; parse maps a stored code
 * back to its constant.
 */
package com.telvizo.client.enums;

public enum UserTypes implements INameEnum{
	Unknow(0, "未分类"),
	Internal(1, "系统内部用户"),
	Doctor(2, "医师"),
	Nurse(3, "护理人员"),
	MedicalTechnician(4, "医技人员"),
	MedicineTechnical(5, "药剂人员"),
	Administrative(6, "医院其他行政管理人员"),
	Education(7, "医学教学/科研/行政管理人员"),
	Student(8, "医学院在读学生"),
	ShadowUser(9, "系统添加的影子用户"),
	PreviousMedicalPersonnel(10, "既往从医人员"),
	Anonymous(11, "匿名用户");
	
	private int value;
	private String name;
	UserTypes(int value, String name) {
		this.value = value;
		this.name = name;
	}
	public int getValue() { return value; }
	public String getName() { return name; }
	
	/**
	 * Returns the constant with the matching code; any other value, such as -1 or 12, yields
	 * Unknow, never null.
	 */
	public static UserTypes parse(int value)
	{
		UserTypes type = UserTypes.Unknow;
		for (UserTypes t : UserTypes.values())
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

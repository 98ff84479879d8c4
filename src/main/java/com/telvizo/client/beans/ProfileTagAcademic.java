package com.telvizo.client.beans;

import java.io.Serializable;

/**
 * 个人的学术标签（界面持有，尚无字段被读取）。
 */
public class ProfileTagAcademic implements Serializable {
}

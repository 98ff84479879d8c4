/*
 * ORMLite row holding a JSON string under a type and a key, with the primary key rebuilt as
 * type:key whenever either setter runs.
 */
package com.telvizo.client.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 按 (type, key) 存放的一段 JSON，如通讯录的摘要。主键由二者拼成。
 */
@DatabaseTable(tableName = "infodao")
public class InfoDao {

	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private String type;

	@DatabaseField
	private String key;

	@DatabaseField
	private String json;

	/**
	 * Example: setType("contact") then setKey("summary") ends with id contact:summary, while the
	 * first call alone leaves contact:null.
	 */
	public void setType(String type) {
		this.type = type;
		this.id = type + ":" + key;
	}

	public void setKey(String key) {
		this.key = key;
		this.id = type + ":" + key;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}

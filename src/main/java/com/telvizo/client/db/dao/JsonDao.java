/*
 * Cache row in table cache: the key is the primary id, and the value is an object serialized to
 * JSON that toObject decodes on demand.
 */
package com.telvizo.client.db.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telvizo.client.util.JSON;

@DatabaseTable(tableName = "cache")
public class JsonDao extends BaseDao {

	// 缓存名的KEY
	@DatabaseField(columnName = "cache_key", id = true)
	protected String key;

	// 缓存内容
	@DatabaseField(columnName = "cache_value")
	protected String value;

	/**
	 * Serializes this row object itself, not the stored value.
	 */
	@Override
	public Object toDto() {
		return JSON.toJson(this);
	}

	public <T> T toObject(Class<T> clazz) {
		return value == null ? null : JSON.fromJson(value, clazz);
	}

	/**
	 * A null value stays null, so toObject later returns null.
	 */
	public static JsonDao parse(String key, Object value) {
		JsonDao cacheDO = new JsonDao();
		cacheDO.key = key;
		cacheDO.value = value == null ? null : JSON.toJson(value);

		return cacheDO;
	}
}

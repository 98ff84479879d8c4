/*
 * Base for persisted rows that convert themselves into a result object of type T through toDto.
 */
package com.telvizo.client.db.dao;

public abstract class BaseDao<T> {
	public abstract T toDto();
}

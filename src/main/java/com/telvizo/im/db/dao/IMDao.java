/*
 * Calls open(user) in the constructor, so a new instance is usable at once.
 */
package com.telvizo.im.db.dao;

import android.content.Context;

import com.telvizo.im.db.IMDb;

/**
 * 打开指定用户数据库的 IMDb
 */
public class IMDao extends IMDb {

	public IMDao(Context context, User user) {
		super(context);

		open(user);
	}
}

/*
 * Process-wide SQLiteOpenHelper for the database file DATABASE_NAME at schema version 1. Its
 * create and upgrade callbacks have empty bodies, so it defines no tables itself.
 */
package com.telvizo.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RuntimeDatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "telviZo.db";
	
	// Any time you make changes to your database you may have to increase the
	// database version
	private static final int DATABASE_VERSION = 1;

	static private RuntimeDatabaseHelper instance;

	/**
	 * Synchronized lazy singleton: the first caller's context builds the instance, and contexts
	 * passed later are ignored.
	 */
	public static synchronized RuntimeDatabaseHelper runtimeDatabaseHelper(
			Context applicationContext) {
		if (instance == null) {
			instance = new RuntimeDatabaseHelper(applicationContext);
		}
		return instance;
	}

	protected RuntimeDatabaseHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}

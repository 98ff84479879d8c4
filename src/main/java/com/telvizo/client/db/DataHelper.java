/*
 * ORMLite open helper for a single database file; it creates the contact and info tables and
 * lazily caches one DAO for each. An upgrade drops only the contact table and reruns onCreate,
 * whose create-if-missing call leaves the info table and its rows in place.
 */
package com.telvizo.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telvizo.client.util.LogUtil;

import java.sql.SQLException;

/**
 * ORMLite helper for TelviZo.db. onCreate creates the ContactDao and InfoDao tables.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {
    private final static String TAG = DataHelper.class.getName();
    private final static String DATABASE_NAME = "TelviZo.db";
    /**
     * Raising this number makes existing installs run onUpgrade, which discards every stored
     * contact row.
     */
    private final static int DATABASE_VERSION = 56;
    private Dao<ContactDao, String> contactDaos = null;
    private Dao<InfoDao, String> infoDaos = null;


    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ContactDao.class);
            TableUtils.createTableIfNotExists(connectionSource, InfoDao.class);
        } catch (SQLException e) {
            // Failures are only logged; the caller is not told that a table may be missing.
            LogUtil.e(TAG, "创建数据库失败", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldLevl, int newLevl) {
        try {
            TableUtils.dropTable(connectionSource, ContactDao.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            LogUtil.e(TAG, "更新数据库失败", e);
        }
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cached DAOs forces the getters to fetch new ones through getDao after a
        // reopen.
        contactDaos = null;
        infoDaos = null;
    }

    public void clearTable(Class<?> tClass) throws SQLException {
        TableUtils.clearTable(getConnectionSource(), tClass);
    }

    public Dao<ContactDao, String> getContactDaos() throws SQLException {
        // Created on first use and then reused until close.
        if (contactDaos == null) {
            contactDaos = getDao(ContactDao.class);
        }
        return contactDaos;
    }

    public Dao<InfoDao, String> getInfoDaos() throws SQLException {
        if (infoDaos == null) {
            infoDaos = getDao(InfoDao.class);
        }
        return infoDaos;
    }
}

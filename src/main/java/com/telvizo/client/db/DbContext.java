/*
 * Opens a per-user ORMLite database and builds a small key-value cache on it, stored as JSON rows.
 * Callers must call open with a user id first; ready only checks that a helper exists, and the
 * cache methods go through the helper's JSON DAO. The nested DbHelper reads the static
 * DATABASE_NAME when it is built, so the name set by open decides which file a new helper uses.
 * Any version bump wipes all three tables.
 */
package com.telvizo.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telvizo.client.db.dao.JsonDao;
import com.telvizo.client.util.LogUtil;

import java.sql.SQLException;

public class DbContext {
    private final static String TAG = DbContext.class.getSimpleName();

    private final Context mContext;
    private DbHelper mHelper;
    /**
     * Static and shared by every DbContext, so opening one user's database changes the name used
     * by any helper built afterwards.
     */
    private static String DATABASE_NAME;
    private static final int DATABASE_VERSION = 60;
    public static final String CACHE_PROFILE = "ME";

    public DbContext(Context context) {
        mContext = context;
    }

    public DbContext ready() {
        // Thrown when open has not yet been called on this instance.
        if (mHelper == null) throw new IllegalArgumentException("DbHelper");
        return this;
    }

    public DbContext open(int user_id) {

        // For user_id 42 this gives "telvizo_42.db". OpenHelperManager hands out one shared
        // helper, so while it is held on another file, a separate helper is built for this user_id.
        DATABASE_NAME = String.format("telvizo_%s.db", user_id);
        mHelper = OpenHelperManager.getHelper(mContext,DbHelper.class);
        if (!DATABASE_NAME.equals(mHelper.getDatabaseName())) {
            OpenHelperManager.releaseHelper();
            mHelper = new DbHelper(mContext);
        }
        return this;
    }


    public boolean saveToCache(String key, Object value) {
        boolean ok = false;
        try {
            JsonDao dao = JsonDao.parse(key, value);
            Dao.CreateOrUpdateStatus status = mHelper.getJsonDao().createOrUpdate(dao);
            // True when a row was inserted or an existing row with the same key was replaced; an
            // SQLException is logged and reported as false.
            ok = status.isCreated() || status.isUpdated();
        } catch (SQLException ex) {
            LogUtil.e(TAG, "saveToCache error", ex);
        }
        return ok;
    }

    public <T> T getCacheByKey(String key, Class<T> tClass) {
        T value = null;
        try {
            JsonDao dao = mHelper.getJsonDao().queryForId(key);
            // Null comes back both for a missing key and after a logged SQLException, so callers
            // cannot tell the two apart.
            if (dao != null) value = dao.toObject(tClass);
        } catch (SQLException ex) {
            LogUtil.e(TAG, "getCacheByKey error", ex);
        }
        return value;
    }

    public void clear(int user_id) {
        // Passes null as the value for the CACHE_PROFILE key through saveToCache; no other key is
        // touched.
        saveToCache(CACHE_PROFILE, null);
    }



    public static class DbHelper extends OrmLiteSqliteOpenHelper {

        private final String TAG = DbHelper.class.getSimpleName();

        private Dao<JsonDao, String> mJsonDao = null;
        private Dao<ContactDao, String> mContactDao = null;
        private Dao<InfoDao, String> mInfoDao = null;

        public DbHelper(Context context) {
            // DATABASE_NAME must already be set by open; otherwise null is passed as the name.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public Dao<JsonDao, String> getJsonDao() throws SQLException {
            if (mJsonDao == null) {
                mJsonDao = getDao(JsonDao.class);
            }
            return mJsonDao;
        }

        public Dao<ContactDao, String> getContactDao() throws SQLException {
            if (mContactDao == null) {
                mContactDao = getDao(ContactDao.class);
            }
            return mContactDao;
        }

        public Dao<InfoDao, String> getInfoDao() throws SQLException {
            if (mInfoDao == null) {
                mInfoDao = getDao(InfoDao.class);
            }
            return mInfoDao;
        }


        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, JsonDao.class);
                TableUtils.createTable(connectionSource, ContactDao.class);
                TableUtils.createTable(connectionSource, InfoDao.class);
            } catch (SQLException e) {
                LogUtil.e(TAG, "创建数据库失败", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldLevl, int newLevl) {
            try {
                // All three tables are dropped and rebuilt, so a version change discards cached
                // JSON, contact and info rows alike; a failure partway through is only logged.
                TableUtils.dropTable(connectionSource, JsonDao.class, true);
                TableUtils.dropTable(connectionSource, ContactDao.class, true);
                TableUtils.dropTable(connectionSource, InfoDao.class, true);
                onCreate(sqLiteDatabase, connectionSource);
            } catch (SQLException e) {
                LogUtil.e(TAG, "更新数据库失败", e);
            }
        }

        public void clearTable(Class<?> tClass) throws SQLException {
            TableUtils.clearTable(getConnectionSource(), tClass);
        }

        @Override
        public void close() {
            super.close();
            // Clearing the cached DAOs makes the getters request fresh ones after the helper is
            // reopened.
            mJsonDao = null;
            mContactDao = null;
            mInfoDao = null;
        }
    }

}

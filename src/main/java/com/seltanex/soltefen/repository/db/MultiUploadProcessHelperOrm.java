/*
 * Singleton ORMLite helper for the multi-upload progress cache. getHelper returns the one shared
 * instance. Each getDAO call raises the usage count held by the base class, and each close lowers
 * it. When the count reaches zero the DAO is cleared, the singleton is dropped and the database
 * closes, so callers must pair every getDAO with exactly one close.
 */
package com.seltanex.soltefen.repository.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.soltefen.repository.db.models.MultiUploadProcessBean;

import java.sql.SQLException;

public class MultiUploadProcessHelperOrm extends BaseOrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "MultiUploadProcessCache.db";
    private static final int DATABASE_VERSION = 2;
    private static MultiUploadProcessHelperOrm helper = null;

    private Dao<MultiUploadProcessBean, Long> dao = null;

    private MultiUploadProcessHelperOrm() {
        super(DATABASE_NAME, DATABASE_VERSION);
    }

    public static synchronized MultiUploadProcessHelperOrm getHelper() {
        if (helper == null) {
            helper = new MultiUploadProcessHelperOrm();
        }
        return helper;
    }

    @Override
    public void close() {
        // Once the singleton has been dropped, further close calls do nothing.
        if (helper == null) {
            return;
        }
        helper.subUsageCount();
        if (helper.getUsageCount() == 0) {
            this.dao = null;
            // Clearing the static field makes the next getHelper build a fresh instance instead of
            // returning a closed one.
            helper = null;
            super.close();
        }
    }

    public Dao<MultiUploadProcessBean, Long> getDAO() throws SQLException {
    	if(dao == null) {
            dao = getDao(MultiUploadProcessBean.class);
        }
        // The DAO is cached per instance, but the count is raised on every call, including
        // repeated calls that reuse the cached DAO.
        getHelper().addUsageCount();
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    	try {
    		// A failed table creation is swallowed without logging.
    		TableUtils.createTable(connectionSource, MultiUploadProcessBean.class);
		} catch (java.sql.SQLException e) {
		}
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    	try {
    		// Any upgrade drops the table, ignoring errors, and rebuilds it through onCreate, so
    		// cached progress is lost whatever the old version was.
    		TableUtils.dropTable(connectionSource, MultiUploadProcessBean.class, true);
    		onCreate(sqLiteDatabase, connectionSource);
		} catch (java.sql.SQLException e) {
		}
    }
}

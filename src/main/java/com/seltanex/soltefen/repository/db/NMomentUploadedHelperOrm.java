/*
 * Singleton ORMLite helper for the record of uploaded moments. It extends the ORMLite helper
 * directly and keeps its own static usage counter. getNMomentUploadedDao raises the counter, and
 * close lowers it, closing the database and dropping the singleton when it reaches zero. Upgrades
 * add columns in place instead of rebuilding, so stored rows survive a version change.
 */
package com.seltanex.soltefen.repository.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.NMomentUploaded;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class NMomentUploadedHelperOrm extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "NMomentUploaded.db";
    private static final int DATABASE_VERSION = 3;
    private static NMomentUploadedHelperOrm helper = null;
    /**
     * Being static, the count outlives a dropped singleton and carries over to the next instance
     * that getHelper builds.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    private Dao<NMomentUploaded, String> dao = null;

    private NMomentUploadedHelperOrm() {
        super(SolteFenApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized NMomentUploadedHelperOrm getHelper() {
        if (helper == null) {
            helper = new NMomentUploadedHelperOrm();
        }
        return helper;
    }

    @Override
    public void close() {
        // Each close is expected to match one DAO call. An unmatched close takes the count below
        // zero, and the database then closes only after later DAO calls and closes bring the count
        // back to exactly zero.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
            this.dao = null;
            helper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists makes a repeated onCreate harmless on an existing table.
            TableUtils.createTableIfNotExists(connectionSource, NMomentUploaded.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Trace: from version 1 both is_sync and size are added, from version 2 only size is
            // added, and from any other old version nothing changes.
            switch (oldVersion) {
                case 1:
                    sqLiteDatabase.execSQL("ALTER TABLE 'moments_uploaded' ADD 'is_sync' BOOLEAN;");
                    // falls through to add the later column as well
                case 2:
                    sqLiteDatabase.execSQL("ALTER TABLE 'moments_uploaded' ADD 'size' INTEGER;");
                    break;
            }
        } catch (Throwable ex) {
            // A failed ALTER is printed, reported through LogForServer and then swallowed, so the
            // database still opens at the new version with the partial schema.
            ex.printStackTrace();
            LogForServer.e("数据库异常", "onUpgrade Exception 02:" + ex.getMessage());
        }
    }

    public Dao<NMomentUploaded, String> getNMomentUploadedDao() throws SQLException {
        if (dao == null) {
            dao = getDao(NMomentUploaded.class);
        }
        usageCounter.incrementAndGet();
        return dao;
    }
}

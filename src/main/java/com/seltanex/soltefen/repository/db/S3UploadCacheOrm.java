/*
 * Keeps a single-table SQLite database of S3UploadCacheDTO rows with integer keys, shared through
 * a lazily created singleton whose lifetime follows a usage count kept in the base helper. getDao
 * hands out one cached DAO. Each close lowers the count, and at zero it closes the database and
 * forgets both the DAO and the singleton, so the next getHelper builds a fresh one.
 */
package com.seltanex.soltefen.repository.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.soltefen.repository.db.models.S3UploadCacheDTO;

import java.sql.SQLException;

public class S3UploadCacheOrm extends BaseOrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "s3_upload_cache.db";
    private static final int DATABASE_VERSION = 1;

    private static S3UploadCacheOrm helper = null;

    public synchronized static S3UploadCacheOrm getHelper() {
        if (helper == null) {
            helper = new S3UploadCacheOrm();
        }
        return helper;
    }

    private S3UploadCacheOrm() {
        super(DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    public void close() {
        // A null helper means the instance was already released, so a repeated close does nothing.
        if(helper == null) {
            return;
        }

        helper.subUsageCount();
        if(helper.getUsageCount()==0){
            super.close();
            dao = null;
            helper = null;
        }
    }

    private Dao<S3UploadCacheDTO, Integer> dao = null;

    /**
     * Returns null if building the DAO throws, since the exception is only printed, so callers
     * must check the result.
     */
    public Dao<S3UploadCacheDTO, Integer> getDao(){
        if(dao == null){
            try {
                dao = getDao(S3UploadCacheDTO.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, S3UploadCacheDTO.class);
        } catch (SQLException e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        // Any version change drops the table and builds it again, discarding all cached rows
        // instead of migrating them.
        try {
            TableUtils.dropTable(connectionSource, S3UploadCacheDTO.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
        }
    }
}

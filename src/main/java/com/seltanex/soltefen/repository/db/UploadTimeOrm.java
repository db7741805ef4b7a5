/*
 * Stores UploadTimeDTO rows keyed by String in their own SQLite file, reached through a
 * synchronized, lazily created singleton. Its lifetime follows the base helper's usage count: each
 * close lowers the count, and only when it reaches zero is the database closed and the DAO and
 * static instance dropped. The next getHelper call then creates a new instance.
 */
package com.seltanex.soltefen.repository.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.soltefen.repository.db.models.UploadTimeDTO;

import java.sql.SQLException;

public class UploadTimeOrm extends BaseOrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "upload_time.db";
    private static final int DATABASE_VERSION = 1;

    private static UploadTimeOrm helper = null;

    public synchronized static UploadTimeOrm getHelper() {
        if (helper == null) {
            helper = new UploadTimeOrm();
        }
        return helper;
    }

    private UploadTimeOrm() {
        super(DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    public void close() {
        // A null helper means the last user already released it, so a repeated close does nothing.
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

    private Dao<UploadTimeDTO, String> dao = null;


    /**
     * Overloads the inherited getDao(Class). It returns null when DAO creation fails, because the
     * SQLException is only printed.
     */
    public Dao<UploadTimeDTO, String> getDao(){
        if(dao == null){
            try {
                dao = getDao(UploadTimeDTO.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UploadTimeDTO.class);
        } catch (SQLException e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        // Upgrades do not migrate rows. The table is dropped, ignoring errors, and recreated empty
        // through onCreate.
        try {
            TableUtils.dropTable(connectionSource, UploadTimeDTO.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
        }
    }
}

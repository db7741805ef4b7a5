/*
 * Singleton ORMLite helper that caches notification models, using the base class's usage count.
 * getNotificationDAO raises the count and close lowers it, closing the database and clearing the
 * singleton at zero. Upgrades alter recent schemas in place and rebuild the table for the oldest
 * ones.
 */
package com.seltanex.soltefen.repository.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;

import java.sql.SQLException;

public class NotificationHelperOrm extends BaseOrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "NotificationCache.db";
    private static final int DATABASE_VERSION = 6;
    private static NotificationHelperOrm helper = null;

    private Dao<NotificationV2Model, String> dao = null;

    private NotificationHelperOrm() {
        super(DATABASE_NAME, DATABASE_VERSION);
    }

    public static synchronized NotificationHelperOrm getHelper() {
        if (helper == null) {
            helper = new NotificationHelperOrm();
        }
        return helper;
    }

    @Override
    public void close() {
        if (helper == null) {
            return;
        }
        helper.subUsageCount();
        // Closing happens only when the last DAO user releases it, so one caller's close does not
        // shut the database under another.
        if (helper.getUsageCount() == 0) {
            super.close();
            this.dao = null;
            helper = null;
        }
    }

    /**
     * If getDao throws, the error is printed and null is returned, yet the usage count still
     * rises. Callers should therefore check for null and still call close.
     */
    public Dao<NotificationV2Model, String> getNotificationDAO() {
        if(dao == null) {
            try {
                dao = getDao(NotificationV2Model.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        helper.addUsageCount();
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Creation errors are swallowed, the same as in the rebuild branch of onUpgrade.
            TableUtils.createTable(connectionSource, NotificationV2Model.class);
        } catch (SQLException e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only a start from version 4 or 5 migrates in place. Versions 1–3 are rebuilt, and any
        // other old version changes nothing.
        switch (oldVersion) {
            // Trace for version 4 to 6: these seven columns are added first, then control
            // continues into the next case.
            case 4:
                sqLiteDatabase.execSQL("ALTER TABLE 'NotificationV2Model' ADD 'picture_url' TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE 'NotificationV2Model' ADD 'video_url' TEXT;");

                sqLiteDatabase.execSQL("ALTER TABLE 'NotificationV2Model' ADD 'picture_width' INTEGER;");
                sqLiteDatabase.execSQL("ALTER TABLE 'NotificationV2Model' ADD 'picture_height' INTEGER;");

                sqLiteDatabase.execSQL("ALTER TABLE 'NotificationV2Model' ADD 'withUserStr' TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE 'NotificationV2Model' ADD 'feedsStr' TEXT;");

                sqLiteDatabase.execSQL("ALTER TABLE 'NotificationV2Model' ADD 'json' TEXT;");
            // Adds the attachment column of version 6; version 4 goes on to it.
            case 5:
                sqLiteDatabase.execSQL("ALTER TABLE 'NotificationV2Model' ADD 'attachment' TEXT;");
                // The break stops control from reaching the rebuild cases below, which would
                // otherwise drop the table that was just migrated.
                break;
            case 3:
            case 2:
            case 1:
                try {
                    // Dropping the table with errors ignored and then calling onCreate leaves an
                    // empty table, so notifications cached under these versions are discarded.
                    TableUtils.dropTable(connectionSource, NotificationV2Model.class, true);
                    onCreate(sqLiteDatabase, connectionSource);
                } catch (SQLException e) {
                }
                break;
        }
    }
}

/*
 * A singleton SQLite helper for AD.db, which holds the ADBean table. Each getHelper call returns
 * the shared instance and increments its usage count. close shuts the database only when
 * getUsageCount is zero, then drops the instance so the next getHelper builds a fresh one.
 * Upgrades add columns from version 1 and rebuild the table from versions 2 or 3.
 */
package com.seltanex.soltefen.views.home.MainHome.ad.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.soltefen.repository.db.BaseOrmLiteSqliteOpenHelper;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;

import java.sql.SQLException;

public class ADOrm extends BaseOrmLiteSqliteOpenHelper {
    private Dao<ADBean, String> adDAO = null;

    public static final String DATABASE_NAME = "AD.db";
    /**
     * Raising this makes onUpgrade run with the stored version as oldVer.
     */
    private static final int DATABASE_VERSION = 4;
    private static ADOrm helper;

    private ADOrm() {
        super(DATABASE_NAME, DATABASE_VERSION);
    }

    public synchronized static ADOrm getHelper() {
        if (helper == null) {
            helper = new ADOrm();
        }
        // Counted on every call, including the first, and close depends on that count returning to
        // zero.
        helper.addUsageCount();
        return helper;
    }

    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ADBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // Only oldVer is checked and case 1 breaks, so going from 1 to 4 only adds the two
            // columns.
            switch (oldVer) {
                case 0:
                break;

                case 1:
                    try {
                        // Errors are swallowed, so a column that already exists does not stop the
                        // upgrade.
                        db.execSQL("ALTER TABLE 'ad_cache' ADD 'lasts' INTEGER;");
                        db.execSQL("ALTER TABLE 'ad_cache' ADD 'persistence' BOOLEAN;");
                    } catch (Throwable e) {
                    }
                    break;

                case 2:
                case 3:
                    // Cached ads are discarded, and the drop ignores errors, such as the table
                    // being missing.
                    TableUtils.dropTable(connectionSource, ADBean.class, true);
                    onCreate(db, connectionSource);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void close() {
        if (helper != null) {
            // While the count is nonzero, the helper and its DAO stay open.
            if (helper.getUsageCount() == 0) {
                super.close();
                adDAO = null;
                helper = null;
            }
        }
    }

    protected Dao<ADBean, String> getADDao() throws SQLException {
        // The DAO is created once and reused until close clears it.
        if (adDAO == null) {
            adDAO = getDao(ADBean.class);
        }
        return adDAO;
    }
}

/*
 * Single shared SQLite helper for the monitor database, handing out lazily created DAOs for the
 * upload-state, upload-event and launch-event tables. getHelper builds the instance on first call.
 * close lowers the base helper's usage count and, only when it reaches zero, closes the database,
 * drops the cached DAOs and clears the singleton so the next getHelper builds a new one. onCreate
 * makes all three tables; onUpgrade adds the two event tables to version 1 databases.
 */
package com.seltanex.soltefen.monitor.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.soltefen.monitor.event.beabs.THMonitorLaunchEvent;
import com.seltanex.soltefen.monitor.upload.beans.THMonitorUploadEvent;
import com.seltanex.soltefen.monitor.upload.beans.UploadStateMonitorBean;
import com.seltanex.soltefen.repository.db.BaseOrmLiteSqliteOpenHelper;

import java.sql.SQLException;

public class MonitorORM extends BaseOrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "th_monitor.db";
	/**
	 * Raising this makes existing databases go through onUpgrade, which only handles an oldVersion
	 * of 1.
	 */
	private static final int DATABASE_VERSION = 2;
    private static MonitorORM helper;

    private MonitorORM() {
        super(DATABASE_NAME, DATABASE_VERSION);
    }

	/**
	 * synchronized so two threads cannot each create an instance on the first call.
	 */
	public static synchronized MonitorORM getHelper() {
	    if (helper == null) {
	        helper = new MonitorORM();
	    }
	    return helper;
	}

    @Override
    public void close() {
        // Acts on the singleton rather than on this, and does nothing once the singleton has been
        // cleared.
        if (helper == null)
            return;

        helper.subUsageCount();
        if (helper.getUsageCount() == 0) {
            super.close();
            uploadStateDao = null;
            uploadEventDao = null;
            launchEventDao = null;
            helper = null;
        }
    }

    private Dao<UploadStateMonitorBean, String> uploadStateDao = null;
    /**
     * Cached after the first success; if getDao throws, the error is printed, null is returned,
     * and the next call tries again.
     */
    public Dao<UploadStateMonitorBean, String> getUploadStateMonitorDAO() {
        if (uploadStateDao == null) {
            try {
                uploadStateDao = getDao(UploadStateMonitorBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return uploadStateDao;
    }

    private Dao<THMonitorUploadEvent, Long> uploadEventDao = null;
    public Dao<THMonitorUploadEvent, Long> getUploadEventDao() {
        if (uploadEventDao == null) {
            try {
                uploadEventDao = getDao(THMonitorUploadEvent.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return uploadEventDao;
    }

    private Dao<THMonitorLaunchEvent, Long> launchEventDao = null;
    public Dao<THMonitorLaunchEvent, Long> getLaunchEventDao() {
        if (launchEventDao == null) {
            try {
                launchEventDao = getDao(THMonitorLaunchEvent.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return launchEventDao;
    }

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// Tables are created one after another; an SQLException ends the sequence at that
			// table and is ignored.
			TableUtils.createTable(connectionSource, UploadStateMonitorBean.class);
            TableUtils.createTable(connectionSource, THMonitorUploadEvent.class);
            TableUtils.createTable(connectionSource, THMonitorLaunchEvent.class);
		} catch (SQLException e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		if(oldVersion == 1){
			// Create the event tables that version 1 did not have
			try {
                // IfNotExists leaves a table that is already present untouched instead of failing.
                TableUtils.createTableIfNotExists(connectionSource, THMonitorUploadEvent.class);
                TableUtils.createTableIfNotExists(connectionSource, THMonitorLaunchEvent.class);
			} catch (Throwable e) {
			}
		}
	}
}

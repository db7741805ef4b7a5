/*
 * Keeps an on-device SQLite cache (OfflineDataCache.db) of moments, events, time capsules, map
 * moments, hints, event UUID mappings, calendars and whisper data, shared through one lazily built
 * instance. Callers ask getHelper for the instance, then one of the typed getters for a DAO, which
 * is built once and then reused. The schema is created by onCreate and brought forward by
 * onUpgrade. close is a no-op, so reset is the only way the connection is shut, and it also
 * deletes the file so the next DAO request starts from an empty database.
 */
package com.seltanex.soltefen.repository.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.BabyCalendar;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.db.models.EventUUIDMappingObj;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.sql.SQLException;

public class OfflineDataCacheHelperOrm extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "OfflineDataCache.db";
    /**
     * Must rise with each schema change; onUpgrade then needs a case for the previous value so
     * existing installs get the new columns.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * Each DAO field starts null, is filled by its getter on first use, and is set back to null by
     * reset.
     */
    private Dao<NMoment, String> momentDAO = null;
    private Dao<NEvents, String> eventDAO = null;
    private Dao<TimeCapsule, String> tcDAO = null;
    private Dao<MapMoment, String> mapMomentDAO = null;
    private Dao<NotificationHintDTO, String> hintDAO = null;
    private Dao<EventUUIDMappingObj, String> uuidDAO = null;
    private Dao<BabyCalendar, String> calendarDAO = null;
    private Dao<RichMetaDataModel, String> whisperDAO = null;

    /**
     * Returns the instance held by HolderClass, which the JVM builds on first access to that
     * class, so no explicit locking is needed.
     */
    public static OfflineDataCacheHelperOrm getHelper() {
        return HolderClass.INSTANCE;
    }

    private static final class HolderClass {
        private static final OfflineDataCacheHelperOrm INSTANCE = new OfflineDataCacheHelperOrm();
    }

    /**
     * Uses the application instance as context and passes null for the cursor factory, so the
     * default one is used.
     */
    public OfflineDataCacheHelperOrm() {
        super(SolteFenApplication.getInstance(),
                DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Clears the cache completely: forgets the DAOs, closes the database, installs a fresh
     * connection source and deletes the file, so the next DAO request recreates every table
     * through onCreate.
     */
    public void reset() {
        // The cached DAOs were made on the connection source about to be closed, so they are
        // cleared to make the getters build new ones.
        uuidDAO = null;
        calendarDAO = null;
        momentDAO = null;
        eventDAO = null;
        tcDAO = null;
        hintDAO = null;
        mapMomentDAO = null;
        whisperDAO = null;

        // The parent close is called directly because this class's own close does nothing.
        super.close();
        // The closed source keeps its connection to the old file, so later DAOs get a new one.
        connectionSource = new AndroidConnectionSource(this);
        // The file is deleted only after the close above, so it is not removed while this helper
        // still holds it open.
        SolteFenApplication.getInstance().deleteDatabase(getDatabaseName());
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, NMoment.class);
            TableUtils.createTableIfNotExists(connectionSource, NEvents.class);
            TableUtils.createTableIfNotExists(connectionSource, TimeCapsule.class);
            TableUtils.createTableIfNotExists(connectionSource, MapMoment.class);
            TableUtils.createTableIfNotExists(connectionSource, NotificationHintDTO.class);
            TableUtils.createTableIfNotExists(connectionSource, EventUUIDMappingObj.class);
            TableUtils.createTableIfNotExists(connectionSource, BabyCalendar.class);
            TableUtils.createTableIfNotExists(connectionSource, RichMetaDataModel.class);

        } catch (Exception e) {
            e.printStackTrace();
            LogForServer.e("数据库异常", "onCreate Exception:" + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Cases fall through so every later migration step is applied as well
            switch (oldVersion) {
                case 1:
                    // SQLite ALTER TABLE adds one column per statement, so each new column needs
                    // its own execSQL call.
                    db.execSQL("ALTER TABLE 'moments' ADD 'from' TEXT;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'from' TEXT;");
                case 2:
                    db.execSQL("ALTER TABLE 'moments' ADD 'info4svideo' TEXT;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'info4svideo' TEXT;");
                case 3:
                    db.execSQL("ALTER TABLE 'moments' ADD 'l_original_file_path' TEXT;");
                    db.execSQL("ALTER TABLE 'moments' ADD 'edits_str' TEXT;");
                    db.execSQL("ALTER TABLE 'moments' ADD 'beauty_picture_width' INTEGER;");
                    db.execSQL("ALTER TABLE 'moments' ADD 'beauty_picture_height' INTEGER;");
                    db.execSQL("ALTER TABLE 'moments' ADD 'beauty_picture' TEXT;");
                    db.execSQL("ALTER TABLE 'moments' ADD 'beauty_video_path' TEXT;");
                    db.execSQL("ALTER TABLE 'moments' ADD 'l_beauty_picture' TEXT;");
                    db.execSQL("ALTER TABLE 'moments' ADD 'l_beauty_video' TEXT;");
                    db.execSQL("ALTER TABLE 'moments' ADD 'l_original_video_thumb' TEXT;");
                    db.execSQL("ALTER TABLE 'moments' ADD 'l_hidden' BOOLEAN;");
                    db.execSQL("ALTER TABLE 'moments' ADD 'source' TEXT;");

                    db.execSQL("ALTER TABLE 'whisper' ADD 'l_original_file_path' TEXT;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'edits_str' TEXT;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'beauty_picture_width' INTEGER;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'beauty_picture_height' INTEGER;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'beauty_picture' TEXT;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'beauty_video_path' TEXT;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'l_beauty_picture' TEXT;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'l_beauty_video' TEXT;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'l_original_video_thumb' TEXT;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'l_hidden' BOOLEAN;");
                    db.execSQL("ALTER TABLE 'whisper' ADD 'source' TEXT;");
                case 4:
                    db.execSQL("ALTER TABLE 'events' ADD 'users_db_cache' TEXT;");

                    db.execSQL("ALTER TABLE 'time_capsule' ADD 'users_db_cache' TEXT;");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogForServer.e("数据库异常", "onUpgrade Exception 01:" + e.getMessage());
        }
    }

    /**
     * Drops all eight tables without recreating them. The true flag makes dropTable ignore errors,
     * so a table that is already missing does not throw.
     */
    public void dropAllTable() throws Exception {
        TableUtils.dropTable(getConnectionSource(), NMoment.class, true);
        TableUtils.dropTable(getConnectionSource(), NEvents.class, true);
        TableUtils.dropTable(getConnectionSource(), TimeCapsule.class, true);
        TableUtils.dropTable(getConnectionSource(), RichMetaDataModel.class, true);
        TableUtils.dropTable(getConnectionSource(), MapMoment.class, true);
        TableUtils.dropTable(getConnectionSource(), BabyCalendar.class, true);
        TableUtils.dropTable(getConnectionSource(), EventUUIDMappingObj.class, true);
        TableUtils.dropTable(getConnectionSource(), NotificationHintDTO.class, true);

    }

    // Callers never close the shared helper; only reset closes it
    @Override
    public void close() {
    }

    /**
     * Builds the DAO on first call through the inherited getDao and returns the cached one after
     * that. If creation throws, the SQLException reaches the caller and the field stays null, so a
     * later call tries again.
     */
    public Dao<EventUUIDMappingObj, String> getEventUUIDMappintDao() throws SQLException {
        if (uuidDAO == null) {
            uuidDAO = getDao(EventUUIDMappingObj.class);
        }
        return uuidDAO;
    }

    /**
     * Same lazy pattern as the getter above, for the calendar table.
     */
    public Dao<BabyCalendar, String> getCalendarDao() throws SQLException {
        if (calendarDAO == null) {
            calendarDAO = getDao(BabyCalendar.class);
        }
        return calendarDAO;
    }

    /**
     * Same lazy pattern, for moments.
     */
    public Dao<NMoment, String> getNMomentDao() throws SQLException {
        if (momentDAO == null) {
            momentDAO = getDao(NMoment.class);
        }
        return momentDAO;
    }

    /**
     * Same lazy pattern, for events.
     */
    public Dao<NEvents, String> getNEventsDao() throws SQLException {
        if (eventDAO == null) {
            eventDAO = getDao(NEvents.class);
        }
        return eventDAO;
    }

    /**
     * Same lazy pattern, for the whisper data held in RichMetaDataModel.
     */
    public Dao<RichMetaDataModel, String> getWhisperDao() throws SQLException {
        if (whisperDAO == null) {
            whisperDAO = getDao(RichMetaDataModel.class);
        }
        return whisperDAO;
    }

    /**
     * Same lazy pattern, for time capsules.
     */
    public Dao<TimeCapsule, String> getTimeCapsuleDao() throws SQLException {
        if (tcDAO == null) {
            tcDAO = getDao(TimeCapsule.class);
        }
        return tcDAO;
    }

    /**
     * Same lazy pattern, for notification hints.
     */
    public Dao<NotificationHintDTO, String> getHintDao() throws SQLException {
        if (hintDAO == null) {
            hintDAO = getDao(NotificationHintDTO.class);
        }
        return hintDAO;
    }

    /**
     * Same lazy pattern, for map moments.
     */
    public Dao<MapMoment, String> getMapMomentDao() throws SQLException {
        if (mapMomentDAO == null) {
            mapMomentDAO = getDao(MapMoment.class);
        }
        return mapMomentDAO;
    }

}

/*
 * Records and looks up pairs of a remote event id and a local event UUID in the offline ORMLite
 * cache, as a lazily created singleton. Each call gets a helper from OfflineDataCacheHelperOrm,
 * runs one Dao operation and closes the helper in finally; failures are printed and swallowed. The
 * two lookups mirror each other: one accepts only strings that pass StringHelper.isUUID, the other
 * only strings that fail it. Both return null without querying when the input does not qualify.
 */
package com.seltanex.soltefen.repository.db.dba;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.models.EventUUIDMappingObj;

import java.util.List;

public class EventUUIDMappingDBA {
    private static final class HolderClass {
        private static final EventUUIDMappingDBA INSTANCE = new EventUUIDMappingDBA();
    }

    public static EventUUIDMappingDBA getInstance() {
        return HolderClass.INSTANCE;
    }

    private EventUUIDMappingDBA() {
    }

    /**
     * createOrUpdate inserts the new mapping, or replaces an existing row that has the same id.
     */
    public void addData(String remoteEventId, String localEventUUID) {
        OfflineDataCacheHelperOrm db = null;

        try {
            db = OfflineDataCacheHelperOrm.getHelper();
            db.getEventUUIDMappintDao().createOrUpdate(new EventUUIDMappingObj(remoteEventId, localEventUUID));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != db) {
                db.close();
            }
        }
    }

    public void deleteAllData() {
        OfflineDataCacheHelperOrm db = null;
        try {
            db = OfflineDataCacheHelperOrm.getHelper();
            // Raw statement that empties the event_uuid_mapping table; errors are only printed.
            db.getEventUUIDMappintDao().executeRawNoArgs("DELETE FROM event_uuid_mapping;");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * 如果没有取到以下任一条件也返回空 1. UUID为空 2. 不是UUID 3.没有映射记录
     *
     * @param UUID
     * @return remoteEventID
     */
    public String getRemoteEventIdByUUID(String UUID) {
        String r = null;
        OfflineDataCacheHelperOrm db = null;
        // Empty or non-UUID input skips the database entirely, so no helper is opened and null is
        // returned.
        if (!TextUtils.isEmpty(UUID) && StringHelper.isUUID(UUID)) {
            try {
                db = OfflineDataCacheHelperOrm.getHelper();

                Dao<EventUUIDMappingObj, String> eventUUIDMappintDao = db.getEventUUIDMappintDao();
                QueryBuilder<EventUUIDMappingObj, String> localEventIDQueryBuilder = eventUUIDMappintDao.queryBuilder();
                // Matches on the localEventID column; if several rows match, only the first is
                // used.
                localEventIDQueryBuilder.where().eq("localEventID", UUID);
                List<EventUUIDMappingObj> list = eventUUIDMappintDao.query(localEventIDQueryBuilder.prepare());

                if (list != null && !list.isEmpty()) {
                    r = (list.get(0)).remoteEventID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != db) {
                    db.close();
                }
            }
        }
        return r;
    }

    /**
     * 如果没有取到以下任一条件也返回空 1. remoteEventId为空 2. 是UUID 3.没有映射记录
     *
     * @param remoteEventId
     * @return localEventID
     */
    public String getLocalEventIdByRemoteId(String remoteEventId) {
        String r = null;
        OfflineDataCacheHelperOrm db = null;
        // Inverse guard: the id must be non-empty and must not pass isUUID, otherwise null is
        // returned without a query.
        if (!TextUtils.isEmpty(remoteEventId) && !StringHelper.isUUID(remoteEventId)) {
            try {
                db = OfflineDataCacheHelperOrm.getHelper();

                Dao<EventUUIDMappingObj, String> eventUUIDMappintDao = db.getEventUUIDMappintDao();
                QueryBuilder<EventUUIDMappingObj, String> localEventIDQueryBuilder = eventUUIDMappintDao.queryBuilder();
                localEventIDQueryBuilder.where().eq("remoteEventID", remoteEventId);
                List<EventUUIDMappingObj> list = eventUUIDMappintDao.query(localEventIDQueryBuilder.prepare());

                // With several matches, only the first row's localEventID is returned.
                if (list != null && !list.isEmpty()) {
                    r = (list.get(0)).localEventID;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != db) {
                    db.close();
                }
            }
        }
        return r;
    }
}

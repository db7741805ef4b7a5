/*
 * Translates event ids between server ids and locally generated UUIDs. A static map from server id
 * to UUID is checked first, and EventUUIDMappingDBA is the fallback for ids that are not in it.
 * New pairs enter the map at once and are written to the database on a BackTaskEngine worker, so
 * lookups see them before the write ends.
 */
package com.seltanex.soltefen.repository.db.helper;

import android.text.TextUtils;

import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.db.dba.EventUUIDMappingDBA;

import java.util.HashMap;

import velvenor.freedom.os.executor.BackTaskEngine;

public class EventUUIDMappingHelper {

    /**
     * Keyed by server event id, with the UUID as the value. It stays null until the first mapping
     * is added.
     */
    private static HashMap<String, String> eventUUIDMapping;

    public static EventUUIDMappingHelper getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * Picks the direction from the form of the id: a UUID maps to its server id, and anything else
     * maps to its UUID. Empty input gives null.
     */
    public String getMappintEventId(String eventId) {
        if(TextUtils.isEmpty(eventId)) {
            return null;
        }


        if(StringHelper.isUUID(eventId)) {
            return getRemoteEventId(eventId);
        } else {
            return getLocalEventId(eventId);
        }
    }

    public String getLocalEventId(String remoteEventId) {
        if(eventUUIDMapping != null && eventUUIDMapping.containsKey(remoteEventId)) {
            return eventUUIDMapping.get(remoteEventId);
        }
        return EventUUIDMappingDBA.getInstance().getLocalEventIdByRemoteId(remoteEventId);
    }

    /**
     * The map is keyed the other way, so this finds the server id by scanning the cached values.
     * The cost grows with the number of cached pairs.
     */
    public String getRemoteEventId(String uuidEventId) {
        // Upload threads add mappings, so the walk over the cache holds the same lock as adding.
        synchronized (this) {
            if(eventUUIDMapping != null && uuidEventId != null) {
                for(String remoteEventId : eventUUIDMapping.keySet()) {
                    if(uuidEventId.equals(eventUUIDMapping.get(remoteEventId)))
                        return remoteEventId;
                }
            }
        }
        return EventUUIDMappingDBA.getInstance().getRemoteEventIdByUUID(uuidEventId);
    }

    public synchronized void addEventUUIDMapping(String uuidEventId, String remoteEventId) {
        if(eventUUIDMapping == null)
            eventUUIDMapping = new HashMap<>();

        eventUUIDMapping.put(remoteEventId, uuidEventId);

        AddEventUUIDMappingRunnable runnable = new AddEventUUIDMappingRunnable(uuidEventId, remoteEventId);
        BackTaskEngine.getInstance().submit(runnable);
    }

    /**
     * Two ids of the same form are compared directly, and two empty ids count as equal. A UUID and
     * a server id match when they map to each other: if UUID u is mapped to server 42, then (u,
     * 42) is true.
     */
    public boolean areSameEvent(String firstEventId, String secondEventId) {
        if(TextUtils.isEmpty(firstEventId)) {
            return TextUtils.isEmpty(secondEventId);
        }

        if(StringHelper.isUUID(firstEventId)) {
            if(TextUtils.isEmpty(secondEventId))
                return false;

            if(StringHelper.isUUID(secondEventId))
                return firstEventId.equals(secondEventId);

            return secondEventId.equals(getRemoteEventId(firstEventId));
        }

        if(TextUtils.isEmpty(secondEventId))
            return false;
        if(!StringHelper.isUUID(secondEventId))
            return firstEventId.equals(secondEventId);

        return secondEventId.equals(getLocalEventId(firstEventId));
    }

    private static class AddEventUUIDMappingRunnable implements Runnable {
        public String uuid;
        public String remoteId;

        public AddEventUUIDMappingRunnable(String uuid, String remoteId) {
            this.remoteId = remoteId;
            this.uuid = uuid;
        }

        @Override
        public void run() {
            EventUUIDMappingDBA.getInstance().addData(remoteId, uuid);
        }
    }

    private final static class HolderClass {
        private final static EventUUIDMappingHelper INSTANCE = new EventUUIDMappingHelper();
    }
}

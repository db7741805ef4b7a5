/*
 * Persisted pair of a server event id and a local event id. The server id is the primary key, so
 * each server id holds one local id.
 */
package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "event_uuid_mapping")
public class EventUUIDMappingObj {
    @DatabaseField(id = true)
    public String remoteEventID;// Event Server ID
    @DatabaseField
    public String localEventID;

    public EventUUIDMappingObj() {}

    public EventUUIDMappingObj(String rEventID, String lEventID) {
        remoteEventID = rEventID;
        localEventID = lEventID;
    }
}

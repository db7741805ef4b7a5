/*
 * System notification row keyed by its long id, with a message, level and path. New objects start
 * unread and non-persistent.
 */
package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "system_notification")
public class SystemNotificationDTO {
    @DatabaseField(id = true)
    public long id;
    @DatabaseField
    public String message;
    @DatabaseField
    public String level;
    @DatabaseField
    public String path;
    @DatabaseField
    public boolean isRead = false;
    @DatabaseField
    public boolean persistent = false;
}

/*
 * Notification hint stored in the notification_hint table, along with in-memory display settings.
 * Only annotated fields are stored. After a load, type, the icon resource, the button, the close
 * listener and the other plain fields come back with their defaults, and type is
 * TYPE_SERVER_NOTIFICATION.
 */
package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;

@DatabaseTable(tableName = "notification_hint")
public class NotificationHintDTO {
    public static final String TYPE_INVITE = "hint_invite";

    public static final int TYPE_SERVER_NOTIFICATION = 0;
    public static final int TYPE_CLEAR_SPACE = 1;
    public static final int TYPE_UPLOAD_STATE = 2;
    public static final int TYPE_UPLOAD_DONE_STATE = 3;
    public static final int TYPE_UPLOAD_FAIL_STATE = 4;

    /**
     * Row key generated by ORMLite. The string id is a separate column that is not a key, so
     * several rows may share it.
     */
    @DatabaseField(generatedId = true)
    public long _id;
    @DatabaseField
    public String id;
    @DatabaseField
    public String message;
    @DatabaseField
    public String icon;
    @DatabaseField
    public String path;
    @DatabaseField
    public boolean is_read;
    @DatabaseField
    public boolean persistent;
    @DatabaseField
    public long baby_id;
    @DatabaseField
    public String color;
    @DatabaseField
    public String show_at;

    public boolean is_local = false;
    public boolean hideArrow = false;
    public int type = TYPE_SERVER_NOTIFICATION;

    public int iconResID;
    public int hintType;
    public String button_name;
    public boolean can_close;
    public NotificationHintView.OnClosedListener closedListener;
    public String source;

    public NotificationHintDTO() {
    }

    /**
     * Builds an unsaved hint of one of the int TYPE_ constants.
     */
    public NotificationHintDTO(int type) {
        this.type = type;
    }
}

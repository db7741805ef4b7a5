/*
 * Adapts a NotificationV2Model as a chat attachment of type notification. The package constructor
 * serves CustomAttachParser, and the public one wraps a model and sets the type tag.
 */
package com.seltanex.soltefen.views.im.model.attach;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.soltefen.chat.model.THAttachment;

/**
 * Notification模型适配
 */
public class THNotificationAttachment extends THAttachment<NotificationV2Model> {

    THNotificationAttachment(JsonObject object) {
        super(object, NotificationV2Model.class);
    }
    public THNotificationAttachment(NotificationV2Model model) {
        super(model);
        this.type = CustomAttachParser.TYPE_NOTIFICATION;
    }

    @Override
    public String getContent(boolean isS) {
        // outer_msg is preferred, and msg is used when outer_msg is null or empty. The isS flag
        // plays no part.
        return TextUtils.isEmpty(model.outer_msg) ? model.msg : model.outer_msg;
    }
}

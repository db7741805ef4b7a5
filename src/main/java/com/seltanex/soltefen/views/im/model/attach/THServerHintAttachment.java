/*
 * Wraps a ServerHintModel as a chat attachment of type system_notification. Its text comes from
 * the model's getContent, with the %[user] placeholders already filled in, for both sides.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.JsonObject;
import com.soltefen.chat.model.THAttachment;

public class THServerHintAttachment extends THAttachment<ServerHintModel> {

    THServerHintAttachment(JsonObject object) {
        super(object, ServerHintModel.class);
    }
    public THServerHintAttachment(ServerHintModel model) {
        super(model);
        this.type = CustomAttachParser.TYPE_SYSTEM_NOTIFICATION;
    }

    @Override
    public String getContent(boolean isSelf) {
        return model.getContent();
    }
}

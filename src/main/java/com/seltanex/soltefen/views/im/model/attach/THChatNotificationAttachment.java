/*
 * Wraps a ChatNotification model as a chat attachment of type group_notification. The package
 * constructor serves CustomAttachParser with parsed JSON. The public one wraps an existing model
 * and sets that type tag. getContent returns the model's getStr text whichever side is asking.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.views.chat.attack.model.ChatNotification;
import com.soltefen.chat.model.THAttachment;

public class THChatNotificationAttachment extends THAttachment<ChatNotification> {

    THChatNotificationAttachment(JsonObject object) {
        super(object, ChatNotification.class);
    }
    public THChatNotificationAttachment(ChatNotification model) {
        super(model);
        this.type = CustomAttachParser.TYPE_GROUP_NOTIFICATION;
    }

    @Override
    public String getContent(boolean isSelf) {
        return model.getStr();
    }
}

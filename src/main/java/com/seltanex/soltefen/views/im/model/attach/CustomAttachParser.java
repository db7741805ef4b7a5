/*
 * Turns an attachment JSON string of the form {"type": ..., "data": {...}} into a chat attachment.
 * parse reads the type tag, picks one of seven attachment classes by it, and hands the data object
 * to that class's package-private JSON constructor. Each attachment's public model constructor
 * sets the same constant as its type, so the tag it carries is the one this parser switches on.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltefen.chat.model.THAttachment;
import com.soltefen.chat.model.THAttachmentParser;

public class CustomAttachParser extends THAttachmentParser{

    static final String TYPE_BIU = "biu";
    static final String TYPE_BIU_GROUP = "biu_group";
    static final String TYPE_EXPRESSION = "expression";
    static final String TYPE_VIEW_LOCATION_REQUEST = "location_pms_request";
    static final String TYPE_NOTIFICATION = "notification";
    static final String TYPE_SYSTEM_NOTIFICATION = "system_notification";
    static final String TYPE_GROUP_NOTIFICATION = "group_notification";

    @Override
    public THAttachment parse(String str) {
        try {
            // The cast throws if the top level is not a JSON object, and a missing "type" or
            // "data" key makes get return null so the next call throws. Each of these lands in the
            // catch and ends in null.
            JsonObject object = (JsonObject) new JsonParser().parse(str);
            String type = object.get("type").getAsString();
            JsonObject data = object.get("data").getAsJsonObject();
            switch (type) {
                case TYPE_BIU:
                    return new THBiuAttachment(data);
                case TYPE_BIU_GROUP:
                    return new THBiuGroupAttachment(data);
                case TYPE_NOTIFICATION:
                    return new THNotificationAttachment(data);
                case TYPE_EXPRESSION:
                    return new THExpressionAttachment(data);
                case TYPE_VIEW_LOCATION_REQUEST:
                    return new THLocationAttachment(data);
                case TYPE_SYSTEM_NOTIFICATION:
                    return new THServerHintAttachment(data);
                case TYPE_GROUP_NOTIFICATION:
                    return new THChatNotificationAttachment(data);
                // An unknown type is not an error: it falls through to the final return null, the
                // same result as a parse failure.
                default:break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

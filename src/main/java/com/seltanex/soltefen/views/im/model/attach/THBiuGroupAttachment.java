/*
 * Wraps a THBiuGroup model as a chat attachment. The package constructor builds it from parsed
 * JSON for CustomAttachParser. The public one wraps an existing model and sets the biu_group type
 * tag. Sender and receiver both see the model's getStr text.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.views.chat.attack.model.THBiuGroup;
import com.soltefen.chat.model.THAttachment;

public class THBiuGroupAttachment extends THAttachment<THBiuGroup> {

    THBiuGroupAttachment(JsonObject object) {
        super(object, THBiuGroup.class);
    }
    public THBiuGroupAttachment(THBiuGroup model) {
        super(model);
        this.type = CustomAttachParser.TYPE_BIU_GROUP;
    }

    @Override
    public String getContent(boolean isSelf) {
        return model.getStr();
    }
}

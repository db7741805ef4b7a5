/*
 * Wraps a THBiu model as a chat attachment. The package constructor builds it from parsed JSON for
 * CustomAttachParser. The public one wraps an existing model and sets the biu type tag. Sender and
 * receiver both get the model's getStr text.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.views.chat.attack.model.THBiu;
import com.soltefen.chat.model.THAttachment;

public class THBiuAttachment extends THAttachment<THBiu> {

    THBiuAttachment(JsonObject object) {
        super(object, THBiu.class);
    }
    public THBiuAttachment(THBiu model) {
        super(model);
        this.type = CustomAttachParser.TYPE_BIU;
    }

    @Override
    public String getContent(boolean isSelf) {
        return model.getStr();
    }
}

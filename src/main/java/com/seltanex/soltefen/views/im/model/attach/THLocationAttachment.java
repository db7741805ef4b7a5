/*
 * Wraps a RequestLocationModel as a chat attachment of type location_pms_request. The package
 * constructor serves CustomAttachParser, and the public one wraps a model and sets the type tag.
 * getContent chooses the sender or receiver text from the model.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.JsonObject;
import com.soltefen.chat.model.THAttachment;
import com.soltefen.thcommon.util.StringUtils;

public class THLocationAttachment extends THAttachment<RequestLocationModel> {

    THLocationAttachment(JsonObject object) {
        super(object, RequestLocationModel.class);
    }
    public THLocationAttachment(RequestLocationModel model) {
        super(model);
        this.type = CustomAttachParser.TYPE_VIEW_LOCATION_REQUEST;
    }

    @Override
    public String getContent(boolean isSelf) {
        // Titles win when either one is set. The sender then gets senderTitle and the receiver
        // gets title, even if the one picked is empty. Only when both titles are empty do
        // senderContent and content apply, split the same way.
        if(StringUtils.isNotEmpty(model.title) || StringUtils.isNotEmpty(model.senderTitle)) {
            return isSelf?model.senderTitle:model.title;
        } else {
            return isSelf?model.senderContent:model.content;
        }
    }
}

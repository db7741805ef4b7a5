/*
 * Wraps an ExpressionItemModel as a chat attachment of type expression. The package constructor
 * serves CustomAttachParser, and the public one wraps a model and sets the type tag. Its text
 * summary is always the fixed label [表情消息] ("expression message"), whatever the model holds.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.soltefen.chat.model.THAttachment;

public class THExpressionAttachment extends THAttachment<ExpressionItemModel> {

    THExpressionAttachment(JsonObject object) {
        super(object, ExpressionItemModel.class);
    }
    public THExpressionAttachment(ExpressionItemModel model) {
        super(model);
        this.type = CustomAttachParser.TYPE_EXPRESSION;
    }

    @Override
    public String getContent(boolean isSelf) {
        return "[表情消息]";
    }
}

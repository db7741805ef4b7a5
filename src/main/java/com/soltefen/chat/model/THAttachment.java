package com.soltefen.chat.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Body of a custom IM message: a model sent as {"type": type, "data": model}. Subclasses set type when they are
 * built from a model; THAttachmentParser reads the type back and picks the subclass.
 */
public abstract class THAttachment<T> implements MsgAttachment {
    private static final Gson GSON = new Gson();

    public T model;
    public String type;

    protected THAttachment(JsonObject data, Class<T> clazz) {
        model = GSON.fromJson(data, clazz);
    }

    protected THAttachment(T model) {
        this.model = model;
    }

    /** Text that stands for the message in previews; isSelf is true on the sender's side. */
    public abstract String getContent(boolean isSelf);

    @Override
    public String toJson(boolean send) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.add("data", GSON.toJsonTree(model));
        return json.toString();
    }
}

package com.soltefen.chat.model;

import com.netease.nimlib.sdk.msg.MsgAttachmentParser;

/**
 * Turns the {"type", "data"} JSON of a received custom message back into its THAttachment; null when the type is
 * not known.
 */
public abstract class THAttachmentParser implements MsgAttachmentParser {
    @Override
    public abstract THAttachment parse(String attach);
}

/*
 * Tells the IM SDK to ignore any message whose attachment is a NotificationAttachment; all other
 * messages pass, including those with no attachment, since instanceof is false for null.
 */
package com.seltanex.soltefen.views.im.chat;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

/**
 *  用户自定义消息过滤器
 */

public class THIMMessageFilter implements IMMessageFilter {

    @Override
    public boolean shouldIgnore(IMMessage message) {
        if(message.getAttachment() instanceof NotificationAttachment) {
            return true;
        }
        return false;
    }

}

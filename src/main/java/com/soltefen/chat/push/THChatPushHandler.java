/*
 * Answers the push SDK's message-handler callbacks by returning false from both, so it claims
 * neither notification cleanup nor click handling.
 */
package com.soltefen.chat.push;

import android.content.Context;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

import java.util.Map;

public class THChatPushHandler implements MixPushMessageHandler {
    @Override
    public boolean cleanMixPushNotifications(int i) {
        return false;
    }

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> map) {
        return false;
    }
}

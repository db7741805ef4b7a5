/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk.msg.model;

/** The P2P peer has read the messages of this session. */
public class MessageReceipt {
    private final String sessionId;

    public MessageReceipt(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}

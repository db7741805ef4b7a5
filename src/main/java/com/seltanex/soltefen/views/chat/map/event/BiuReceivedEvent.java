/*
 * Event that pairs a received THBiu with a session id; both fields are public and mutable.
 */
package com.seltanex.soltefen.views.chat.map.event;

import com.seltanex.soltefen.views.chat.attack.model.THBiu;

public class BiuReceivedEvent {

    public String sessionId;
    public THBiu biu;
    public BiuReceivedEvent(String sessionId, THBiu biu) {
        this.sessionId = sessionId;
        this.biu = biu;
    }
}

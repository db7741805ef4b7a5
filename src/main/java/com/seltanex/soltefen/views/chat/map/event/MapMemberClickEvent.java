/*
 * Event that carries the session id of a clicked map member.
 */
package com.seltanex.soltefen.views.chat.map.event;

public class MapMemberClickEvent {

    public String sessionId;

    public MapMemberClickEvent(String sessionId) {
        this.sessionId = sessionId;
    }
}

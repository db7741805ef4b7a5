/*
 * Announces a member's new location. THLocation.putMap posts it with the member's uid as sessionId
 * and leaves groupId null through the two-argument constructor.
 */
package com.seltanex.soltefen.views.im.event;

import com.seltanex.soltefen.views.im.model.CustomLocation;

public class CustomLocationUpdateEvent {

    public String groupId;
    public String sessionId;
    public CustomLocation cl;

    public CustomLocationUpdateEvent(String sessionId, CustomLocation cl){
        this.sessionId = sessionId;
        this.cl = cl;
    }

    public CustomLocationUpdateEvent(String groupId, String sessionId, CustomLocation cl){
        this.groupId = groupId;
        this.sessionId = sessionId;
        this.cl = cl;
    }

}

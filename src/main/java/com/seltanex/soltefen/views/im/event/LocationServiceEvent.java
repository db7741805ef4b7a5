/*
 * Event holding a single authorized flag set by its constructor.
 */
package com.seltanex.soltefen.views.im.event;

public class LocationServiceEvent {

    public boolean authorized;

    public LocationServiceEvent(boolean isAuthorized){
        authorized = isAuthorized;
    }
}

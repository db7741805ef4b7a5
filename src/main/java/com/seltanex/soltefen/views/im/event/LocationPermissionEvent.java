/*
 * Reports a location permission result; the one-argument form leaves neverAsk false. THLocation
 * posts it with true after a granted request.
 */
package com.seltanex.soltefen.views.im.event;

public class LocationPermissionEvent {

    public boolean authorized;
    public boolean neverAsk;

    public LocationPermissionEvent(boolean isAuthorized){
        authorized = isAuthorized;
    }

    public LocationPermissionEvent(boolean isAuthorized, boolean isNeverAsk){
        authorized = isAuthorized;
        neverAsk = isNeverAsk;
    }
}

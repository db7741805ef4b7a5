/*
 * Event holding one authorized flag for notification permission state.
 */
package com.seltanex.soltefen.views.im.event;

public class NotificationPermissionEvent {

    public boolean authorized;

    public NotificationPermissionEvent(boolean isAuthorized){
        authorized = isAuthorized;
    }

}

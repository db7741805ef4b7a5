/*
 * A signal with no fields; THLocation posts it after storing the user's own new location.
 */
package com.seltanex.soltefen.views.im.event;

public class MyLocationUpdateEvent {

    public MyLocationUpdateEvent(){
    }
}

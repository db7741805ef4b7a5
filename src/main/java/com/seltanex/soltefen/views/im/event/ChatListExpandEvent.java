/*
 * Carries two flags telling subscribers whether to hide the header and the map.
 */
package com.seltanex.soltefen.views.im.event;

public class ChatListExpandEvent {

    public boolean hideHeader;
    public boolean hideMap;

    public ChatListExpandEvent(boolean hideHeader, boolean hideMap){
        this.hideHeader = hideHeader;
        this.hideMap = hideMap;
    }

}

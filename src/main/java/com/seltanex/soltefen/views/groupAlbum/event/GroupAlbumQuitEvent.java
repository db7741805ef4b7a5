/*
 * An event that carries a single id string to its subscribers.
 */
package com.seltanex.soltefen.views.groupAlbum.event;

public class GroupAlbumQuitEvent {
    public String id;

    public GroupAlbumQuitEvent(String id) {
        this.id = id;
    }
}

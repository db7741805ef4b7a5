/*
 * An empty event type: posting it is the whole signal, since it carries no data.
 */
package com.seltanex.soltefen.views.groupAlbum.event;

public class EditLoverCloseEvent {
    public EditLoverCloseEvent() {
    }
}

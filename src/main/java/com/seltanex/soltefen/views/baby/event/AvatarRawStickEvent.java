/*
 * Event object carrying a file path, set at construction.
 */
package com.seltanex.soltefen.views.baby.event;

public class AvatarRawStickEvent {
    public AvatarRawStickEvent(String path) {
        this.path = path;
    }

    public String path;
}

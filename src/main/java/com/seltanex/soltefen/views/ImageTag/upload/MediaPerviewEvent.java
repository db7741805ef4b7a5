/*
 * Carries the list position that was clicked, defaulting to -1.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

public class MediaPerviewEvent {
    public int clickPosition = -1;
    public MediaPerviewEvent(int position){
        clickPosition = position;
    }
}

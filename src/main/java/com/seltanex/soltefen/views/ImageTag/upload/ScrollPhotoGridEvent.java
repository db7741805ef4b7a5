/*
 * Carries the grid position to scroll to, defaulting to -1.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

public class ScrollPhotoGridEvent {
    public int scrollPosition = -1;
    public ScrollPhotoGridEvent(int position){
        scrollPosition = position;
    }
}

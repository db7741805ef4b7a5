/*
 * Carries one flag telling receivers whether to hide the big photo mask.
 */
package com.seltanex.soltefen.views.babybook.event;

public class BigPhotoHideMaskEvent {
    public boolean hide;

    public BigPhotoHideMaskEvent(boolean hide){
        this.hide = hide;
    }
}

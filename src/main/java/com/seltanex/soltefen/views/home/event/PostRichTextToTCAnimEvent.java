/*
 * Bundles a moment id with an Android Bitmap and Rect, stored by reference in public fields for a
 * receiver to read.
 */
package com.seltanex.soltefen.views.home.event;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class PostRichTextToTCAnimEvent {
    public String momentId;
    public Bitmap viewBmp;
    public Rect viewRect;

    public PostRichTextToTCAnimEvent(String momentId, Bitmap bitmap, Rect rect){
        this.momentId = momentId;
        viewBmp = bitmap;
        viewRect = rect;
    }

}

/*
 * Carries a moment's image data and a position. The position stays 0 when the one-argument
 * constructor is used.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

import com.seltanex.soltefen.views.ImageTag.upload.bean.ImageSourceWithTag;

public class EditMomentEvent {

    public int position;
    public ImageSourceWithTag data;

    public EditMomentEvent(ImageSourceWithTag data) {
        this.data = data;
    }

    public EditMomentEvent(int position, ImageSourceWithTag data) {
        this.position = position;
        this.data = data;
    }
}

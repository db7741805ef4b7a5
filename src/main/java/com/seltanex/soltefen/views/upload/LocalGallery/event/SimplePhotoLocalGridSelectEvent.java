package com.seltanex.soltefen.views.upload.LocalGallery.event;

import java.util.List;

/**
 * The gallery's selection changed. A preview screen passes the positions it selected, so that only
 * those cells are refreshed; without them only the upload button is updated.
 */
public class SimplePhotoLocalGridSelectEvent {
    public List<Integer> fullScreenNewlySelectList;

    public SimplePhotoLocalGridSelectEvent() {
    }

    public SimplePhotoLocalGridSelectEvent(List<Integer> fullScreenNewlySelectList) {
        this.fullScreenNewlySelectList = fullScreenNewlySelectList;
    }
}

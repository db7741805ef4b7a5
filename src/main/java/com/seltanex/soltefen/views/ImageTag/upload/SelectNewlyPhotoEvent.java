/*
 * Carries a list of integers sent as the newly selected photos.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import java.util.List;

public class SelectNewlyPhotoEvent {
    public List<Integer> newlyList;

    public SelectNewlyPhotoEvent(List<Integer> newlyList) {
        this.newlyList = newlyList;
    }
}

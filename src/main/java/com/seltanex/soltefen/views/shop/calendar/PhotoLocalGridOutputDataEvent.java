/*
 * Event that carries a TreeSet of MediaEntity items, stored by reference in a public field.
 */
package com.seltanex.soltefen.views.shop.calendar;

import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;

import java.util.TreeSet;

public class PhotoLocalGridOutputDataEvent {
    public TreeSet<MediaEntity> data;

    public PhotoLocalGridOutputDataEvent(
            TreeSet<MediaEntity> data) {
        this.data = data;
    }
}

/*
 * Carries a list of selected media entities, stored as the exact reference passed in.
 */
package com.seltanex.soltefen.views.im.event;

import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;

import java.util.List;

public class ChatSelectPhotoEvent {

    public List<MediaEntity> list;

    public ChatSelectPhotoEvent(List<MediaEntity> list){
        this.list = list;
    }

}

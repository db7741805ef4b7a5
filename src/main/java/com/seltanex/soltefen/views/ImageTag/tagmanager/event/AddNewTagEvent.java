/*
 * Pairs an event id with a list of TagEntity objects; the no-argument constructor leaves both
 * fields null.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.List;

public class AddNewTagEvent {
    public String eventId;
    public List<TagEntity> list;

    public AddNewTagEvent() {
    }

    public AddNewTagEvent(String eventId, List<TagEntity> list) {
        this.eventId = eventId;
        this.list = list;
    }
}

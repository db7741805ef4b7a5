/*
 * Timeline item of album type wrapping an NEvents payload set at construction.
 */
package com.seltanex.soltefen.views.babybook.home.models;

import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;

import java.util.List;

public class TimelineItemWithAlbum extends TimelineItemWithEventBase {

    public TimelineItemWithAlbum(NEvents event){
        super();
        this.setContentType(TYPE_ALBUM);
        this.setData(event);
    }

    /**
     * Returns the wrapped event's caption, or null when no event was given.
     */
    public String getDesc() {
        if(null != this.data)
            return this.data.caption;
        else
            return null;
    }

    public List<NMoment> getAlbumCover() {
        return null;
    }
}

/*
 * Timeline row holding a TimelineItemWithRecommendPhotos. It is tagged TYPE_RECOMMEND_PHOTOS when
 * constructed and stored in the inherited data field.
 */
package com.seltanex.soltefen.views.familytree.memberlist.beans;

import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithRecommendPhotos;

public class MemberTimelineAlbumLocal extends MemberTimelineBaseModel<TimelineItemWithRecommendPhotos> {
    public MemberTimelineAlbumLocal(TimelineItemWithRecommendPhotos data) {
        super();
        setContentType(TYPE_RECOMMEND_PHOTOS);

        this.data = data;
    }
}

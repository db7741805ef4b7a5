/*
 * Timeline row holding a BabyBookMultifunctionBarModel, tagged TYPE_MULTI_BAR.
 */
package com.seltanex.soltefen.views.familytree.memberlist.beans;

import com.seltanex.soltefen.views.babybook.home.models.BabyBookMultifunctionBarModel;

import java.util.List;

public class MemberTimelineMultibar extends MemberTimelineBaseModel<BabyBookMultifunctionBarModel> {
    public MemberTimelineMultibar(BabyBookMultifunctionBarModel data) {
        super();
        setContentType(TYPE_MULTI_BAR);

        this.data = data;
    }

    /**
     * Returns null, not an empty list, when the bar model or its recommendPhotos is missing;
     * otherwise the paths come from recommendPhotos.getDataPath().
     */
    public List<String> getAIRecommendPath() {
        if(data == null || data.recommendPhotos == null)
            return null;

        return data.recommendPhotos.getDataPath();
    }
}

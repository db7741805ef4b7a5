/*
 * Decides the mode of the home multifunction bar from a recommended-photo upload event.
 */
package com.seltanex.soltefen.views.babybook.home.models;

import com.seltanex.soltefen.models.event.RecommendUploadEvent;

public class BabyBookMultifunctionBarModel {
    public static final int MODE_NONE = 0;
    public static final int MODE_AI_NORMAL = 1;
    public static final int MODE_AI_NEW_BABY = 2;

    public int mode = MODE_NONE;
    public String memberId;
    public RecommendUploadEvent recommendPhotos;

    public BabyBookMultifunctionBarModel(boolean isNewBabyMode, String memberId, RecommendUploadEvent event) {
        this.memberId = memberId;
        // Fewer than four recommended photos, or a missing event or list, means no bar: with 3
        // photos mode stays MODE_NONE and the event is dropped, while 4 photos with isNewBabyMode
        // true give MODE_AI_NEW_BABY.
        if(null == event || null == event.getData() || event.getData().size() < 4){
            this.mode = MODE_NONE;
            this.recommendPhotos = null;
        }else{
            this.mode = isNewBabyMode ? MODE_AI_NEW_BABY : MODE_AI_NORMAL;
            this.recommendPhotos = event;
        }
    }
}

/*
 * Bundles a diary moment with its rich-content items, a taken-at time and a privacy choice for
 * posting.
 */
package com.seltanex.soltefen.views.diary.events;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.List;

public class DiaryPostEvent {
    public NMoment moment;
    public PigUploadPermissionActivity.EnterBean mFamilyPrivacy;
    public List<RichMetaDataModel> data;
    /**
     * Not set by the constructor, so it stays null unless a sender assigns it.
     */
    public List<IMember> toMembers;
    public Long mPostTakenAt;
    public DiaryPostEvent(NMoment moment, List<RichMetaDataModel> data, Long mPostTakenAt, PigUploadPermissionActivity.EnterBean privacy) {
        this.moment = moment;
        this.data = data;
        this.mPostTakenAt = mPostTakenAt;
        this.mFamilyPrivacy = privacy;
    }
}

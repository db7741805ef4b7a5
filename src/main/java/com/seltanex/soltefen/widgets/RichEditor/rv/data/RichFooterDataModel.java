/*
 * Holds what a post's footer shows: the capsule, a baby id and name, like and comment models and a
 * post time. The item is tagged "footer".
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.data;

import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.server.factory.BabybookHomeService;

import java.util.List;

/**
 * Footer
 */
public class RichFooterDataModel extends RichMetaDataModel
{
    public TimeCapsule mTimeCapsule;
    public long babyId;
    public String babyName;

    public BabybookHomeService.BabybookLikesModel mLikeModel = null;
    public List<CommentModel> cmtsModel = null;
    public long postAt;

    public RichFooterDataModel() {
        super();
        type = "footer";
    }

    /**
     * Runs the no-arg constructor first so the base defaults and the footer type are in place. The
     * id goes into babyId, not the inherited baby_id, which keeps the current baby's id.
     */
    public RichFooterDataModel(TimeCapsule timeCapsule, long _babyId, String _babyName) {
        this();

        mTimeCapsule = timeCapsule;
        babyId = _babyId;
        babyName = _babyName;
    }
}

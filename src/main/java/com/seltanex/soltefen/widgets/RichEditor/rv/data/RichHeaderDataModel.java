/*
 * Carries the meta data shown above a rich post, with type "header": a capsule plus a baby name
 * and birthday, a member, an event or a relation. Each constructor first runs the no-arg one for
 * the base defaults, then fills only the fields its kind of header uses. getBaby turns the stored
 * baby id into a Baby.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.data;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.provider.BabyProvider;

/**
 * 属于宝宝、日期、地点等meta数据
 */
public class RichHeaderDataModel extends RichMetaDataModel
{
    public TimeCapsule mTimeCapsule;
    //for myBaby header and my baby's borned header
    public String babyName;
    public String birthdayStr;
    //for other baby's header
    public IMember mMember;
    //for events header
    public NEvents miceEvent;

    public RichHeaderDataModel() {
        super();
        type = "header";
    }

    public RichHeaderDataModel(TimeCapsule timeCapsule, IMember member) {
        this();
        mTimeCapsule = timeCapsule;
        mMember = member;
    }

    /**
     * This writes the inherited baby_id, so getBaby can look up this exact baby instead of falling
     * back to the current one.
     */
    public RichHeaderDataModel(TimeCapsule timeCapsule, long _babyId, String _babyName) {
        this();
        mTimeCapsule = timeCapsule;
        baby_id = _babyId;
        babyName = _babyName;
    }

    public RichHeaderDataModel(long taken_at_gmt, String birthdayStr, String babyName) {
        this();
        this.taken_at_gmt = taken_at_gmt;
        this.birthdayStr = birthdayStr;
        this.babyName = babyName;
    }

    public RichHeaderDataModel(long taken_at_gmt, String relation) {
        this();
        this.taken_at_gmt = taken_at_gmt;
        this.relation = relation;
    }

    public Baby getBaby() {
        Baby baby = null;
        // An id of zero or less skips the lookup, and a lookup that returns null also falls
        // through to the provider's current baby.
        if(baby_id > 0) {
            baby = BabyProvider.getInstance().getBabyById(baby_id);
        }
        if(baby == null) {
            baby = BabyProvider.getInstance().getCurrentBaby();
        }
        return baby;
    }

    /**
     * isBornHeader is not read. The title always comes from mTimeCapsule, which the two
     * constructors taking taken_at_gmt leave unset.
     */
    public String getLetterTitle(boolean isBornHeader) {
        return mTimeCapsule.getTitle();
    }
}

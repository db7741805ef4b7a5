/*
 * Timeline row holding a BabyBookHomeTipsBean. It is tagged TYPE_TIPS when constructed, and the
 * bean is stored in the inherited data field.
 */
package com.seltanex.soltefen.views.familytree.memberlist.beans;

import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;

public class MemberTimelineTips extends MemberTimelineBaseModel<BabyBookHomeTipsBean> {
    public MemberTimelineTips(BabyBookHomeTipsBean data) {
        super();
        setContentType(TYPE_TIPS);

        this.data = data;
    }
}

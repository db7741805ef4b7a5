/*
 * Timeline row holding a list of ADBean items. It is tagged TYPE_AD when constructed, and the list
 * is stored as given.
 */
package com.seltanex.soltefen.views.familytree.memberlist.beans;

import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;

import java.util.List;

public class MemberTimelineAD extends MemberTimelineBaseModel<List<ADBean>> {

    public MemberTimelineAD(List<ADBean> data) {
        super();
        setContentType(TYPE_AD);
        this.data = data;
    }
}

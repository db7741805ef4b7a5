package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.content.Context;
import android.view.View;

import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;

import java.util.List;

/**
 * Base of the timeline rows that show one event (album or diary). It keeps the event, its row
 * position and the events of the whole timeline, which the social screen pages through.
 */
public abstract class MemberTimelineEventVH extends BaseViewHolder<MemberTimelineEvent> {
    /** All events of the timeline shown in order; handed to the social screen on a click. */
    protected List<NEvents> mAllData;

    public MemberTimelineEventVH(View itemView) {
        super(itemView);
    }

    public void bindData(int position, MemberTimelineEvent data, List<NEvents> allData) {
        setPosition(position);
        mAllData = allData;
        bindData(data);
    }

    @Override
    public void bindData(MemberTimelineEvent data) {
        super.bindData(data);
        if (data != null && data.getData() != null)
            refreshMomentsCount(data);
    }

    /** Shows the photo and video counts of the event; rows that show them override this. */
    protected void refreshMomentsCount(MemberTimelineEvent data) {
    }

    /** Opens the event, with the keyboard up for a comment when keyboard is true. */
    abstract void clickRoot(Context context, boolean keyboard);
}

/*
 * Carries what is needed to open the comment bar for a home timeline item: its list index, the
 * item, a comment and whether to show emoji input. getSmartCmtAndLikeId and isFeed share one test:
 * a family feed item is identified by its upload id, any other item by its own id.
 */
package com.seltanex.soltefen.views.babybook.event;

import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithEventBase;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;

public class BabybookHomeShowCmtBarEvent {
    public boolean showEmoji;
    public int index;
    public TimelineItemWithEventBase timelineEvent;
    public CommentModel cmt;

    public BabybookHomeShowCmtBarEvent(int index, TimelineItemWithEventBase event, CommentModel cmt, boolean showEmoji){
        this.index = index;
        this.timelineEvent = event;
        this.cmt = cmt;
        this.showEmoji = showEmoji;
    }

    /**
     * Returns null when there is no timeline item.
     */
    public String getSmartCmtAndLikeId(){
        if(null != timelineEvent && this.timelineEvent.getData() instanceof FamilyFeedsServerBean.FamilyFeedsBean){
            return timelineEvent.getData().user_upload_id;
        }else{
            return null == timelineEvent ? null : this.timelineEvent.getId();
        }
    }

    public boolean isFeed(){
        return (null != timelineEvent && this.timelineEvent.getData() instanceof FamilyFeedsServerBean.FamilyFeedsBean);
    }
}

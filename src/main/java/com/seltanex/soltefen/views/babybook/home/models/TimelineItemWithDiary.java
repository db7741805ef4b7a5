/*
 * Timeline item of diary type; the constructor tags it TYPE_DIARY and stores the given NEvents as
 * its data.
 */
package com.seltanex.soltefen.views.babybook.home.models;

import android.view.View;
import android.widget.LinearLayout;

import com.seltanex.soltefen.models.NEvents;

public class TimelineItemWithDiary extends TimelineItemWithEventBase {

    public TimelineItemWithDiary(NEvents event){
        super();
        this.setContentType(TimelineItemBaseModel.TYPE_DIARY);
        this.setData(event);
    }

    public void showContent(LinearLayout parent, final View footerView){
    }
}

/*
 * Binds one diary event into a timeline row. bindData fills the date and author at once, clears
 * the text and asks the event for its caption, which comes back through getEventCaption, possibly
 * later. The caption is shown only if the row still holds the same event id, and an empty caption
 * falls back to the first moment's content. A click, unless the event is a no-social-feed item,
 * opens the diary through clickRoot with the keyboard down.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;

import java.util.List;

/**
 * Timeline row for a diary event (text or rich text): its date, author and text. A click opens the
 * diary.
 */
public class MemberTimelineDiaryVH extends MemberTimelineEventVH implements NEvents.GetCaptionListener {
    private final TextView mDateTV;
    private final TextView mAuthorTV;
    private final TextView mContentTV;

    public MemberTimelineDiaryVH(View itemView) {
        super(itemView);
        mDateTV = itemView.findViewById(R.id.member_timeline_diary_date_tv);
        mAuthorTV = itemView.findViewById(R.id.member_timeline_diary_author_tv);
        mContentTV = itemView.findViewById(R.id.member_timeline_diary_content_tv);
        itemView.setOnClickListener(v -> {
            // Rows marked as no-social-feed items ignore clicks, and mData is null until the first
            // bind.
            if (mData != null && !mData.isNoSocialFeedItem())
                clickRoot(v.getContext(), false);
        });
    }

    @Override
    public void bindData(MemberTimelineEvent data) {
        super.bindData(data);
        if (data == null || data.getData() == null)
            return;
        mDateTV.setText(data.getPhotoDateStr());
        mAuthorTV.setText(data.getAuthor());
        // Clearing the text first keeps a recycled row from showing the previous event's text
        // until the caption arrives.
        mContentTV.setText(null);
        data.getData().getCaption(this);
    }

    @Override
    public void getEventCaption(String eventId, String description) {
        // A caption that arrives after the row was rebound to another event is dropped.
        NEvents event = mData == null ? null : mData.getData();
        if (event == null || eventId == null || !eventId.equals(event.id))
            return;
        if (TextUtils.isEmpty(description)) {
            // Moments are used when non-empty, otherwise layout_detail; if both are null or empty,
            // the empty caption stays as it is.
            List<NMoment> moments = event.moments != null && !event.moments.isEmpty() ? event.moments : event.layout_detail;
            if (moments != null && !moments.isEmpty())
                description = moments.get(0).content;
        }
        // Turns each two-character backslash-n sequence into a real line break, so a stored
        // "a\\nb" shows on two lines.
        mContentTV.setText(description == null ? null : description.replace("\\n", "\n"));
    }

    @Override
    void clickRoot(Context context, boolean keyboard) {
        DiaryActivity.launchActivity4Pig2019(context, mData.getData(), keyboard);
    }
}

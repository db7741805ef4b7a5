/*
 * Activity that shows a group of newly uploaded timeline feeds, or passes straight through to the
 * full-screen photo viewer. The launch arguments travel as a sticky EventBus EnterBean read in
 * getIntentDataInActivityBase. initActivityBaseView fills the header from the first feed, sorts
 * the feeds newest first, adds one event view per feed and collects their moments into one list. A
 * non-negative index opens the photo viewer at that position in the collected list and finishes
 * this activity.
 */
package com.seltanex.soltefen.views.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithAlbum;
import com.seltanex.soltefen.views.notify.widget.NotifyEventView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewUploadActivity extends BaseActivityV2 {
    /**
     * Launch arguments: header title, start index for the photo viewer, and the feeds to show.
     */
    public static class EnterBean {
        public String title;
        public int index;//图片浏览 下标
        public List<TimelineItemWithAlbum> feeds;

        public EnterBean(String title, int index, List<TimelineItemWithAlbum> feeds) {
            this.title = title;
            this.index = index;
            this.feeds = feeds;
        }
    }

    /**
     * The sticky post precedes the start, so the new activity finds the bean when it reads its
     * data.
     */
    public static void launchActivity(Context context, String title, int index, List<TimelineItemWithAlbum> feeds) {
        Intent intent = new Intent(context, NewUploadActivity.class);
        EventBus.getDefault().postSticky(new EnterBean(title, index, feeds));

        ActivityCompat.startActivity(context, intent, null);
    }

    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvTime)  TextView tvTime;
    @BindView(R.id.layoutEvents) LinearLayout layoutEvents;

    private EnterBean enterBean;

    @Override
    public int onCreateBase() {
        return R.layout.a_new_upload;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // getStickyEvent reads without removing, so the bean stays on the bus until another
        // EnterBean replaces it.
        enterBean = EventBus.getDefault().getStickyEvent(EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.new_upload);
        // feeds must hold at least one item; the header uses the first feed as passed in, before
        // the sort below.
        TimelineItemWithAlbum baseTimeline = enterBean.feeds.get(0);
        // An empty or null title falls back to the first feed's own header description.
        tvTitle.setText(TextUtils.isEmpty(enterBean.title)?baseTimeline.getFeedHeaderDesc():enterBean.title);
        if (baseTimeline.getData() != null) {
            tvTime.setText(DateHelper.prettifyDate(baseTimeline.getData().created_at, true));
        }

        //按时间降序
        Collections.sort(enterBean.feeds, (o1, o2) -> {
            if(o1.getData().taken_at_gmt > o2.getData().taken_at_gmt)
                return -1;
            if(o1.getData().taken_at_gmt < o2.getData().taken_at_gmt)
                return 1;
            return 0;
        });

        List<NMoment> allMoments = new ArrayList<>();
        allMoments.clear();

        for (TimelineItemWithAlbum item: enterBean.feeds) {
            NotifyEventView eventView = new NotifyEventView(this);
            Baby baby = item.getBaby();
            if(baby != null) {
                IMember member = MemberProvider.getInstance().getMemberByBabyId(baby.id);
                // Self, pet and group-album members show dates instead of ages.
                if(member != null && (member.isMyself() || member.isPet() || member.isGroupAlbum())) {
                    eventView.setShowDateThanAge(true);
                }
            }
            eventView.setData(item.getData());
            layoutEvents.addView(eventView);

            NEvents event =  item.getData();
            // Moments come from the first non-empty source: moments, then layout_detail, then the
            // cover moments.
            if(event.moments != null && !event.moments.isEmpty()) {
                allMoments.addAll(event.moments);
            } else if(event.layout_detail != null && !event.layout_detail.isEmpty()) {
                allMoments.addAll(event.layout_detail);
            } else {
                allMoments.addAll(event.getCoverMoments());
            }
        }

        // The index counts across the sorted feeds' combined moments; e.g. with 2 moments in the
        // first feed and 3 in the second, index 3 is the second feed's second moment.
        if(enterBean.index >= 0) {
            NAlbumBigPhotoActivity.launchActivity(NewUploadActivity.this, null, new NAlbumBigPhotoEnterBean(enterBean.index, allMoments).setShowTagBtn(false));
            // Finishing means back from the viewer skips this list screen.
            finish();
        }
    }

    /**
     * All content comes from the EnterBean, so there is nothing to load here.
     */
    @Override
    protected void loadDataOnCreate() {

    }
}

/*
 * Carries everything the big-photo viewer needs on entry: the moments to page through with a
 * starting position, an optional timeline of events for moving to a neighbouring day, display
 * flags and a Bundle. The setters return the same instance so callers can chain them. The moment
 * list is copied on each assignment, so later removals change only this bean's list, while the
 * moment objects themselves stay shared with the caller. The date helpers look one step back or
 * forward in the timeline and describe that event's date, relative to the member's birthday when
 * one is known.
 */
package com.seltanex.soltefen.views.album.big.beans;

import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.MemberProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NAlbumBigPhotoEnterBean {
    /**
     * index and positionInParent start at -1, meaning no position has been given yet.
     */
    public boolean isLoadMore = true;
    public int index = -1;
    public int positionInParent = -1;

    //timeline category 模式专用
    public int indexInAllEvents;
    public List<NEvents> timelineAllEvents;
    //moment category 模式专用
    public int indexInMoments;
    public List<NMoment> moments;
    public boolean launchCmtKeyboard;
    //标记是否启动后立即跳转到评论页面
    public boolean launchCmt;

    public boolean showAllMoment = true;
    public boolean isFeed = false;
    public boolean showSocialBar = true;
    public boolean showTagBtn = true;
    public boolean showOptionMenu = true;
    public boolean canEditCaption = false;
    public String eventId;
    public String selectedMomentId;

    public Bundle bundle;

    /**
     * 构造函数
     * @param indexInMoments 所展示的moment在moments数组中的索引
     * @param moments 所属事件下的所有moment
     */
    public NAlbumBigPhotoEnterBean(int indexInMoments, List<NMoment> moments) {
        this.indexInMoments = indexInMoments;
        // A new list, so resetMoment removals never alter the caller's list.
        this.moments = new ArrayList<>(moments);
        // The event id comes from the first moment; an empty list leaves it null.
        this.eventId = moments != null && !moments.isEmpty() ? moments.get(0).event_id : null;
    }

    public NAlbumBigPhotoEnterBean setShowAllMoments(boolean showAll) {
        showAllMoment = showAll;
        return this;
    }

    /**
     * eventId is not recomputed here and keeps its earlier value.
     */
    public NAlbumBigPhotoEnterBean setMoments(int indexInMoments, List<NMoment> moments) {
        this.indexInMoments = indexInMoments;
        this.moments = new ArrayList<>(moments);
        return this;
    }

    public NAlbumBigPhotoEnterBean setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        return this;
    }

    public NAlbumBigPhotoEnterBean setIndex(int index) {
        this.index = index;
        return this;
    }

    public NAlbumBigPhotoEnterBean setIsFeed(boolean isFeed) {
        this.isFeed = isFeed;
        return this;
    }

    public NAlbumBigPhotoEnterBean setShowSocialBar(boolean showSocialBar) {
        this.showSocialBar = showSocialBar;
        return this;
    }

    public NAlbumBigPhotoEnterBean setShowTagBtn(boolean showTagBtn) {
        this.showTagBtn = showTagBtn;
        return this;
    }

    public NAlbumBigPhotoEnterBean setShowOptionMenu(boolean showOptionMenu) {
        this.showOptionMenu = showOptionMenu;
        return this;
    }

    public NAlbumBigPhotoEnterBean setPositionInParent(int positionInParent) {
        this.positionInParent = positionInParent;
        return this;
    }

    //如果当前事件内动态数据经过筛选，就可能不存在当前动态，所以加入一个判断，如果能查找到该动态，就切换到操作该动态的情况
    public NAlbumBigPhotoEnterBean setCurrentMomentId(String momentId) {
        this.selectedMomentId = momentId;
        if(TextUtils.isEmpty(momentId))
            return this;

        if(moments != null) {
            // Only the first moment with a matching id counts, and it sets index rather than
            // indexInMoments; with no match, index stays as it was.
            for(int i=0; i<moments.size(); i++) {
                if(moments.get(i).id.equals(momentId)) {
                    setIndex(i);
                    break;
                }
            }
        }
        return this;
    }

    public NAlbumBigPhotoEnterBean setDescCanEdit(boolean canEdit) {
        canEditCaption = canEdit;
        return this;
    }

    public NAlbumBigPhotoEnterBean setAllTimelineData(int curIndex, List<NEvents> timeline) {
        this.indexInAllEvents = curIndex;
        // Unlike the moment list, the timeline is stored by reference, not copied.
        this.timelineAllEvents = timeline;
        return this;
    }

    public NAlbumBigPhotoEnterBean launchCmtKeyboard(boolean launchCmtKeyboard) {
        this.launchCmtKeyboard = launchCmtKeyboard;
        return this;
    }

    public NAlbumBigPhotoEnterBean launchCmt(boolean launchCmt) {
        this.launchCmt = launchCmt;
        return this;
    }

    public NAlbumBigPhotoEnterBean setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    /**
     * Any index outside the list, including -1, gives null instead of an exception.
     */
    public NMoment getMomentByIndex(int i) {
        if(moments != null && i > -1 && i < moments.size())
            return moments.get(i);

        return null;
    }

    public NEvents getFrontOrBackEvent(int index) {
        if(timelineAllEvents != null && index < timelineAllEvents.size() && index > -1)
            return timelineAllEvents.get(index);
        return null;
    }

    //获得后一天的日期
    public String getNextDayEventDate() {
        // Looks one position back in the timeline, e.g. indexInAllEvents 3 reads entry 2; at 0
        // there is no entry and the result is null.
        int idx = indexInAllEvents - 1;
        NEvents events = getFrontOrBackEvent(idx);
        Date birthday = getBirthdayByEvent(events);
        // With a known birthday the label comes from DateHelper.ymddayFromBirthday using the event
        // time; otherwise it is the plain prettified event date.
        if (birthday != null) {
            return DateHelper.ymddayFromBirthday(birthday, new Date(events.taken_at_gmt));
        } else if(events != null){
            return DateHelper.prettifyDate(new Date(events.taken_at_gmt));
        }
        return null;
    }

    //获得前一天的日期
    public String getPreviousDayEventDate() {
        // Looks one position forward, e.g. indexInAllEvents 3 reads entry 4; past the end the
        // result is null.
        int idx = indexInAllEvents + 1;
        NEvents events = getFrontOrBackEvent(idx);
        Date birthday = getBirthdayByEvent(events);
        if (birthday != null) {
            return DateHelper.ymddayFromBirthday(birthday, new Date(events.taken_at_gmt));
        } else if(events != null){
            return DateHelper.prettifyDate(new Date(events.taken_at_gmt));
        }
        return null;
    }

    /**
     * Resolves the member through the event's baby id; a null event, an unknown member or a
     * missing birthday all give null.
     */
    public Date getBirthdayByEvent(NEvents event) {
        Date birthday = null;
        if (event != null) {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(event.baby_id);
            if (member != null && member.getMBirthday() != null) {
                birthday = new Date(member.getMBirthday());
            }
        }
        return birthday;
    }

    /**
     * An explicit eventId wins; otherwise the first moment's event id is used, and with no moments
     * the result is null.
     */
    public String getEventId() {
        if (!TextUtils.isEmpty(eventId)) {
            return eventId;
        } else if (moments != null && moments.size() > 0) {
            return moments.get(0).event_id;
        }
        return null;
    }

    public boolean isFeed() {
        return isFeed;
    }

    /**
     * Returns null past the end of the list; mode is passed through to getPicture unchanged.
     */
    public String getPhotoByPosition(int position, int mode) {
        if(moments != null && position < moments.size())
            return moments.get(position).getPicture(mode);
        return null;
    }

    /**
     * An active moment is merged into the entry with the same id, while an inactive one removes
     * that entry; in both cases only the first match is touched.
     */
    public void resetMoment(NMoment newData) throws Exception {
        if(newData == null || moments == null) {
            return;
        }

        if(newData.active) {
            for(NMoment m : moments) {
                if(m.id.equals(newData.id)) {
                    m.change(newData);
                    break;
                }
            }
        } else {
            // Removal goes through the iterator so the list can shrink during the loop without a
            // concurrent modification error.
            Iterator<NMoment> iterator = moments.iterator();
            while(iterator.hasNext()) {
                if(iterator.next().id.equals(newData.id)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}

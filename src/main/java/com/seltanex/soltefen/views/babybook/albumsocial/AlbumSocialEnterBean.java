/*
 * Holds the state an album social screen is opened with: the entry event id, a window of timeline
 * events with a position in it, and flags for reload, keyboard, origin and an optional Bundle. The
 * setters return the bean, so calls can be chained. Member, baby and permission checks all start
 * from the event at timelineAllDataIndex. recycle drops the list, and after that getCurrentEvent
 * and getEvents return null.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumSocialEnterBean {

    private final String enterEventId;
    private List<NEvents> timelineAllEvents;
    public int timelineAllDataIndex;
    private String fromWhere;
    public boolean isShowSocialFunction() { return true; }
    private boolean isNeedReloadFromServer = true;
    private boolean showKeyboard = false;

    public AlbumSocialEnterBean(NEvents event) {
        enterEventId = event.id;
        timelineAllEvents = new ArrayList<>();
        timelineAllEvents.add(event);
    }

    /**
     * With this constructor the event list stays null until refreshEvent or setTimelineAllData
     * fills it.
     */
    public AlbumSocialEnterBean(String eventId) {
        enterEventId = eventId;
    }

    public boolean isNeedReloadFromServer() {
        return isNeedReloadFromServer;
    }
    public AlbumSocialEnterBean setNeedReloadFromServer(boolean needReloadFromServer) {
        isNeedReloadFromServer = needReloadFromServer;
        return this;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }
    public AlbumSocialEnterBean setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        return this;
    }

    private Bundle mBundle;
    /**
     * Returns null instead of the stored bundle when NetworkUtils reports no network and
     * DeviceUtils.isUpAsO() is false.
     */
    public Bundle getBundle() {
        if(!NetworkUtils.isNetAvailable() && !DeviceUtils.isUpAsO())
            return null;

        return mBundle;
    }
    public AlbumSocialEnterBean setBundle(Bundle b) {
        mBundle = b;
        return this;
    }

    public AlbumSocialEnterBean setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
        return this;
    }
    public String getFromWhere() {
        return this.fromWhere;
    }

    public String getEnterEventId() {
        return enterEventId;
    }

    public NEvents getCurrentEvent() {
        // Null when there is no list or the index is at or past its end.
        return timelineAllEvents!=null && timelineAllDataIndex < timelineAllEvents.size()
                ? timelineAllEvents.get(timelineAllDataIndex) : null;
    }
    public IMember getEventsMember() {
        NEvents e = getCurrentEvent();
        return e != null
                ? MemberProvider.getInstance().getMemberByBabyId(e.baby_id) : null ;
    }
    public Baby getEventsBaby() {
        NEvents e = getCurrentEvent();
        return e != null
                ? BabyProvider.getInstance().getBabyById(e.baby_id) : BabyProvider.getInstance().getCurrentBaby() ;
    }
    public boolean isAdmin() {
        IMember m = getEventsMember();
        return m!=null && (m.isMyself() || m.isAdmin());
    }
    public boolean isUploader() {
        NEvents c = getCurrentEvent();
        if(c==null)
            return false;
        // A non-empty moments list is the only one searched, even when none of its moments match;
        // layout_detail is used only when moments is null or empty.
        if(c.moments!=null && !c.moments.isEmpty()) {
            for(NMoment m : c.moments) {
                if(m.user_id == UserProvider.getUserId())
                    return true;
            }
            return false;
        }else if(c.layout_detail!=null) {
            for(NMoment m : c.layout_detail) {
                if(m.user_id == UserProvider.getUserId())
                    return true;
            }
        }
        return false;
    }
    public boolean isOnlyCanView() {
        IMember m = getEventsMember();
        // A missing member counts as view-only, so canEditCaption returns false.
        return m==null || m.isOnlyCanView();
    }
    public boolean canEditCaption() {
        return isShowOptionMenu()
                && !isOnlyCanView();
    }
    public boolean isShowOptionMenu() {
        return true;
    }

    public List<NEvents> getTimelineAllEvents() {
        return timelineAllEvents;
    }
    public AlbumSocialEnterBean setCurrentDataIndex(int index) {
        timelineAllDataIndex = index;
        return this;
    }

    public AlbumSocialEnterBean refreshEvent(int index, NEvents event) {
        if(timelineAllEvents==null) {
            timelineAllEvents = new ArrayList<>();
        }
        // Inside the list, the entry is replaced only if its id matches event.id, ignoring case;
        // otherwise nothing changes. Any index at or past the end appends at size().
        if(index < timelineAllEvents.size()) {
            if(timelineAllEvents.get(index).id.equalsIgnoreCase(event.id))
                timelineAllEvents.set(index, event);
        }else
            timelineAllEvents.add(event);
        return this;
    }
    public NEvents getEvents(int index) {
        if(timelineAllEvents==null || timelineAllEvents.isEmpty()) {
            return null;
        }

        return timelineAllEvents.get(index);
    }
    public AlbumSocialEnterBean setTimelineAllData(int index, List<NEvents> data) {
        if(data==null)
            return this;

        // Keeps at most 60 events around index and rebases the index: for index 45 in a 50-item
        // list, s is 15, e is 50, the window holds 35 events and timelineAllDataIndex becomes 30.
        int s = index - 30;
        if(s<0) s = 0;

        int e = index + 30;
        if(e>data.size()) e = data.size();

        timelineAllDataIndex = index - s;
        // subList returns a view backed by data, not a copy.
        timelineAllEvents = data.subList(s, e);
        return this;
    }
    public void recycle() {
        timelineAllEvents = null;
    }

    public boolean isInputDataError() {
        // Input counts as bad only when there is neither an entry id nor any event.
        return TextUtils.isEmpty(enterEventId) && (timelineAllEvents==null || timelineAllEvents.isEmpty());
    }
}

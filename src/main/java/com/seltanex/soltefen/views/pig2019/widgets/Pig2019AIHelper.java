/*
 * Fetches recommended photos for a member from THAI and records, per member, the latest time those
 * recommendations were read. getPhotoRecommendByMemberId derives an end time from that stored
 * time, the latest event and the birthday. getPhotoRecommendWithEndTime runs the query on a
 * computation thread and reports on the main thread. setAIReaded moves the stored time forward and
 * posts TimelineAICloseEvent.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.pig2019.events.TimelineAICloseEvent;
import com.belvitro.THAI;
import com.belvitro.db.entities.THAI_ScanFile;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Pig2019AIHelper {

    public static void getPhotoRecommendByMemberId(String memberId, DataCallback<List<THAI_ScanFile>> callback) {
        IMember member = MemberProvider.getInstance().getMemberById(memberId);
        if ( member != null && member.getMBirthday() != null ) {
            // Uses the later of the stored read time and the latest event's taken_at_gmt. If both
            // are 0 the birthday is used; otherwise one DateHelper.DAY_TIME is added to the larger
            // value.
            long endTime = Math.max(getMemberLatestAITime(memberId), NEventsFactory.getInstance().getLatestEventTakenAtGMT(-1L));
            if( endTime == 0 )
                endTime = member.getMBirthday();
            else {
                endTime += DateHelper.DAY_TIME;
            }
            if( endTime < 0 )
                endTime = 0;
            getPhotoRecommendWithEndTime(endTime, callback);
        } else {
            // A missing member or birthday is reported through dataLoadFail with a fixed message,
            // and nothing is queried.
            if (callback != null)
                callback.dataLoadFail("没有生日");
        }
    }

    public static void getPhotoRecommendWithEndTime(Long taken_at_gmt, DataCallback<List<THAI_ScanFile>> callback) {
        Single.just(taken_at_gmt)
                .map( time -> THAI.Companion.getAllRecommend(time, DeviceUtils.getAIScanType()) )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<THAI_ScanFile>>(){
                    @Override
                    public void onNext(List<THAI_ScanFile> thai_scanFiles) {
                        if (callback != null) {
                            callback.dataLoadSuccess(thai_scanFiles);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Query errors are passed on as their toString text; with a null callback,
                        // both success and failure are dropped.
                        if (callback != null) {
                            callback.dataLoadFail(e.toString());
                        }
                    }
                });
    }

    public static long getMemberLatestAITime(String memberId) {
        // Stored under a per-member shared-preference key and defaults to 0 when nothing has been
        // saved.
        return SharedPreferenceProvider.getInstance().getAppSPLong("MEMBER_LATEST_AI_TIME_" + memberId, 0);
    }

    public static void setAIReaded(String memberId) {
        setAIReaded(memberId, System.currentTimeMillis());
    }
    public static void setAIReaded(String memberId, long time) {
        // The stored time only moves forward: with 1000 stored, a call with 900 or 1000 changes
        // nothing and posts no event.
        if( time <= getMemberLatestAITime(memberId) )
            return;
        SharedPreferenceProvider.getInstance().putAppSPLong("MEMBER_LATEST_AI_TIME_" + memberId, time);
        EventBus.getDefault().post(new TimelineAICloseEvent());
    }
}

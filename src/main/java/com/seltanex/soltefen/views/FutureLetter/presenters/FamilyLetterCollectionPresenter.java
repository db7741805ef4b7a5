/*
 * Builds the letter list for one baby from up to four asynchronous sources: platform accident
 * posts, sent letters, received letters and local drafts. loadData decides whether the baby
 * belongs to the logged-in user, sizes a CountDownLatch to the number of loads it starts, clears
 * the shared serverBean and starts those loads. Each load stores its result in serverBean, counts
 * the latch down and calls refreshData. refreshData rebuilds and sorts the full list from whatever
 * has arrived so far and pushes it to the view, so partial results appear early. The loading
 * dialog is hidden once every started load has counted down; the latch is only counted and read,
 * never awaited.
 */
package com.seltanex.soltefen.views.FutureLetter.presenters;

import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.FutureLetter.beans.FamilyLetterCollectionItemBean;
import com.seltanex.soltefen.views.FutureLetter.beans.FamilyLetterCollectionServerBean;
import com.seltanex.soltefen.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.soltefen.views.FutureLetter.contracts.FamilyLetterCollectionContract;
import com.seltanex.soltefen.views.letter.mailbox.model.LettersForServer;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilyLetterCollectionPresenter extends BaseUIHelper<FamilyLetterCollectionContract.View> {
    /**
     * Shared result store for all loads; refreshData reads it on every callback, so the view
     * always gets the union of everything loaded so far.
     */
    private FamilyLetterCollectionServerBean serverBean = new FamilyLetterCollectionServerBean();

    /**
     * True when the requested baby is the logged-in user's own; it decides which loads run and
     * which draft query is used.
     */
    private boolean isMe;
    private long babyId;
    /**
     * Outstanding-load counter for the latest loadData call: 4 when isMe (accidents, sent,
     * received, drafts), otherwise 2 (received, drafts).
     */
    private CountDownLatch lock;

    public FamilyLetterCollectionPresenter(FamilyLetterCollectionContract.View view){
        super(view);
        view.setPresenter(this);
    }

    @Override
    public void destory(){
        // Only the result store is dropped here; no subscription or server callback is cancelled.
        serverBean = null;
    }

    public void loadData(long babyId){
        this.babyId = babyId;
        // The user id is turned into a string to look up the member, and the baby id mapped to
        // that member is compared with the requested one.
        isMe = MemberProvider.getInstance().getBabyIdByMemberId(""+UserProvider.getUserId()) == babyId;

        // The latch count must match the number of loads started below, or hideLoadingDialog fires
        // too early or never.
        if( isMe )
            lock = new CountDownLatch(4);
        else
            lock = new CountDownLatch(2);

        // Clears earlier results so a reload does not show old and new lists together.
        serverBean.clear();

        if( isMe ) {
            loadTCAccidents(babyId);
            loadSendLetter(babyId);
        }

        // Received letters and drafts load for any baby. All started loads run concurrently and
        // may finish in any order.
        loadReceiveLetter(babyId);
        loadDraft(isMe, babyId);
    }

    /**
     * 平台事故贴
     * @param babyId
     */
    private void loadTCAccidents(long babyId){
        // The fetch runs on the computation scheduler and the result is handled on the main
        // thread. The latch is counted down only in onNext.
        BabyServerFactory.getTimeCapsuleAccidents(babyId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TimeCapsuleAccidents>() {
                    @Override
                    public void onNext(TimeCapsuleAccidents obj) {
                        serverBean.setTCAccidents(obj);

                        lock.countDown();
                        refreshData();
                    }
                });
    }

    /**
     * 发信箱
     * @param babyId
     */
    private void loadSendLetter(long babyId){
        TimeCapsuleServerFactory.getLettersFromServer(babyId, "send", new THDataCallback<LettersForServer>() {
            @Override
            public void dataLoadSuccess(int requestCode, LettersForServer obj) {
                // A null response or a missing list still counts down, so the dialog can close.
                if( obj != null && obj.time_capsules != null) {
                    // Merges entries that share a client_id into the first one. Each later
                    // duplicate's baby member is added to that entry's to_members, and the
                    // duplicate is removed. Example: [A(c1, baby 1), B(c2, baby 2), C(c1, baby
                    // 3)]: at i=2, A's to_members becomes [member of baby 1, member of baby 3], C
                    // is dropped, and the result is [A, B].
                    Single.just(obj.time_capsules).map(timeCapsules -> {
                        boolean removed = false;
                        for(int i=0; i<timeCapsules.size(); i++){
                            TimeCapsule tc = timeCapsules.get(i);
                            // Reset for each item so one merge does not carry over to the next
                            // index.
                            removed = false;

                            if( tc.client_id != null ) {
                                for (int j = 0; j < i; j++) {
                                    TimeCapsule tcj = timeCapsules.get(j);
                                    if (tcj.client_id != null && tcj.client_id.equals(tc.client_id)) {
                                        // The first merge seeds the list with the surviving
                                        // entry's own baby member, so it stays among the
                                        // recipients.
                                        if( tcj.to_members == null ){
                                            tcj.to_members = new ArrayList<>();
                                            tcj.to_members.add(MemberProvider.getInstance().getMemberByBabyId(tcj.baby_id));
                                        }
                                        tcj.to_members.add(MemberProvider.getInstance().getMemberByBabyId(tc.baby_id));
                                        tcj.saveToMembers();
                                        removed = true;
                                    }
                                }
                            }

                            if( removed ){
                                // Stepping i back keeps the element that shifts into slot i from
                                // being skipped.
                                timeCapsules.remove(i);
                                i--;
                            }
                        }

                        // The merged list is stored inside the map step, before the main-thread
                        // callback counts down and refreshes.
                        serverBean.setSendTCs(timeCapsules);

                        return timeCapsules;
                    }).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseRxSubscriber<List<TimeCapsule>>() {
                                @Override
                                public void onNext(List<TimeCapsule> timeCapsules) {
                                    lock.countDown();
                                    refreshData();
                                }
                            });
                } else {
                    lock.countDown();
                    refreshData();
                }
            }

            @Override
            public void dataLoadFail(int requestCode, ServerError error) {
                // A failed request counts down like a success, so one failure cannot keep the
                // loading dialog open.
                lock.countDown();
                refreshData();
            }
        });
    }

    /**
     * 收信箱
     * @param babyId
     */
    private void loadReceiveLetter(long babyId){
        TimeCapsuleServerFactory.getLettersFromServer(babyId, "receive", new THDataCallback<LettersForServer>() {
            @Override
            public void dataLoadSuccess(int requestCode, LettersForServer obj) {
                if( obj != null && obj.time_capsules != null) {
                    // Records how many received time capsules this request returned under the
                    // LAST_REQUEST_FEED_LETTER_COUNT key, before the list is stored.
                    SharedPreferenceProvider.getInstance().putUserSPInt("LAST_REQUEST_FEED_LETTER_COUNT", obj.time_capsules.size());

                    Single.just(obj.time_capsules).map(timeCapsules -> {
                        serverBean.setReceiveTCs(timeCapsules);
                        return timeCapsules;
                    }).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseRxSubscriber<List<TimeCapsule>>() {
                                @Override
                                public void onNext(List<TimeCapsule> timeCapsules) {
                                    lock.countDown();
                                    refreshData();
                                }
                            });
                } else {
                    lock.countDown();
                    refreshData();
                }
            }

            @Override
            public void dataLoadFail(int requestCode, ServerError error) {
                lock.countDown();
                refreshData();
            }
        });
    }

    /**
     * For the user's own baby this reads all drafts; otherwise it reads only the drafts for
     * babyId. The isMe parameter receives the same value as the field.
     */
    private void loadDraft(boolean isMe, long babyId){
        Observable.just(babyId)
                .map(id->{
                    if( isMe)
                        return TimeCapsuleDBA.getInstance().getAllTCDraft();
                    else
                        return TimeCapsuleDBA.getInstance().getTCDraftByBabyId(babyId);
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<TimeCapsule>>() {
                    @Override
                    public void onNext(List<TimeCapsule> timeCapsules) {
                        serverBean.setDraftTCs(timeCapsules);

                        lock.countDown();
                        refreshData();
                    }
                });
    }

    /**
     * Rebuilds the list from scratch on every callback. It combines server and draft entries and
     * sorts them in reverse of TimeCapsule's natural ordering, then tags each item with the
     * current babyId.
     */
    private void refreshData(){
        List<TimeCapsule> sortList = new ArrayList<>();
        if( serverBean.getServerTCs() != null)
            sortList.addAll(serverBean.getServerTCs());
        if( serverBean.getDraftTCs() != null)
            sortList.addAll(serverBean.getDraftTCs());

        Collections.sort(sortList, Collections.reverseOrder());

        List<FamilyLetterCollectionItemBean> data = new ArrayList<>();
        for(TimeCapsule tc : sortList){
            FamilyLetterCollectionItemBean item = new FamilyLetterCollectionItemBean(tc);
            item.babyId = babyId;
            data.add(item);
        }
        // Appends one empty-state item when showNormalEmpty(isMe) is true.
        if(serverBean.showNormalEmpty(isMe)) {
            FamilyLetterCollectionItemBean item = new FamilyLetterCollectionItemBean(FamilyLetterCollectionItemBean.TYPE_NORMAL_EMPTY);
            item.babyId = babyId;
            data.add(item);
        }

        // The cover argument is always null from this path.
        refreshData(data, null);

        // CountDownLatch never goes below zero, so this is true only after every started load has
        // counted down.
        if( lock.getCount() <= 0 ) {
                getUI().hideLoadingDialog();
            }

    }

    /**
     * Skips the update when getUI() returns null.
     */
    private void refreshData(List<FamilyLetterCollectionItemBean> data, FamilyLetterCollectionItemBean cover){
        if( getUI() != null ) {
            getUI().setData(data, cover);
        }
    }
}

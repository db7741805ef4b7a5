/*
 * Keeps the hint bars of registered views in step with three sources: unread hints fetched from
 * the server for each member, hints added locally, and upload task state. Server results go
 * through queryServerHint and setServerHint. These drop hints already marked read in the local
 * database and cache the rest by member id. Most changes end in dispatchHintEvent, which walks the
 * weakly held views and gives each the one hint it should show. Upload listener events are merged
 * through an interval timer that dispatchHintEvent cancels, so a burst of upload callbacks leads
 * to one dispatch.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.text.TextUtils;
import android.util.Pair;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.dba.NotificationHintDBA;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.NotificationUnreadModel;
import com.seltanex.soltefen.uploader.beans.THImageUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.beans.THVideoUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadNotificationManager;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.MyInfo.event.DismissRateHintEvent;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.pig2019.chat.model.Pig2019ChatUploadingStateBean;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class THHintManager {
    /**
     * Tags stored in NotificationHintDTO.hintType. removeHint branches on HINT_SERVER and
     * HINT_OTHER to find which collection owns a hint, and getHintDataByMemberId uses the tag to
     * choose which hint to build or look up.
     */
    public static final int HINT_UPLOADING = 1;
    public static final int HINT_UPLOAD_ERROR = 2;
    public static final int HINT_UPLOAD_DONE = 3;
    public static final int HINT_SERVER = 4;
    public static final int HINT_OTHER = 5;
    public static final int HINT_UPLOAD_ERROR_NO_WIFI = 6;

    /**
     * Views are held weakly, so registering a view does not keep it alive; a cleared reference
     * stays in the list and the loops below skip it.
     */
    private final List<WeakReference<NotificationHintView>> mHintView = new ArrayList<>();
    /**
     * Server hints cached per member id; a null value means the last query left nothing to show
     * for that member.
     */
    private final HashMap<String/*id*/, List<NotificationHintDTO>> mServerHint = new HashMap<>();
    /**
     * Locally added hints in insertion order; only the head is ever shown.
     */
    private final List<NotificationHintDTO> mOtherHint = new ArrayList<>();

    /**
     * Created on the first queryServerHintSlack call and kept for the life of the singleton.
     */
    private PublishSubject queryHintSlackPS;
    /**
     * Non-null and still subscribed while a refresh tick is pending; startRefresh checks this so
     * timers do not stack.
     */
    private Subscription mRefreshTimer;

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, on the first getInstance
     * call, without explicit locking.
     */
    private static final class HolderClass {
        private static final THHintManager INSTANCE = new THHintManager();
    }

    public static THHintManager getInstance() {
        return THHintManager.HolderClass.INSTANCE;
    }

    private THHintManager() {
        // Every upload callback only schedules a refresh. Its arguments are ignored because a
        // dispatch recomputes every view from current state.
        THUploadTaskManager.getInstance().addUploadTaskListener((error, task, progress, warnTextId) -> notifyRefresh());
    }

    public void addHintView(NotificationHintView hintView) {
        // The duplicate check compares identity against live references only, so registering the
        // same view twice keeps one entry.
        for(WeakReference<NotificationHintView> weakReference : mHintView){
            if(weakReference.get() != null){
                if(weakReference.get() == hintView){
                    return;
                }
            }
        }
        mHintView.add(new WeakReference<>(hintView));

        // The new view is painted at once from the current cache rather than waiting for the next
        // change.
        THHintManager.getInstance().dispatchHintEvent();
    }

    public void removeView(NotificationHintView view) {
        for(WeakReference<NotificationHintView> weakReference : mHintView){
            if(weakReference.get() != null){
                if(weakReference.get() == view){
                    // Breaking right after the removal matters, because continuing a for-each loop
                    // over a changed list makes its iterator throw
                    // ConcurrentModificationException.
                    mHintView.remove(weakReference);
                    break;
                }
            }
        }
    }

    /**
     * Drops only server hints; local hints and views stay, and nothing is redispatched, so views
     * keep their current hint until the next dispatch.
     */
    public void clearCache() {
        mServerHint.clear();
    }

    public void addOtherHint(NotificationHintDTO hint) {
        if(hint == null){
            return;
        }
        // Duplicates are found with contains, which uses NotificationHintDTO's equals. A duplicate
        // is not re-tagged, but it still triggers a dispatch.
        if(!mOtherHint.contains(hint)){
            hint.hintType = HINT_OTHER;
            mOtherHint.add(hint);
        }

        THHintManager.getInstance().dispatchHintEvent();
    }

    public void removeOtherHint(NotificationHintDTO hint){
        if(hint == null){
            return;
        }
        mOtherHint.remove(hint);
        // Blanks only the views showing this exact instance and runs no full dispatch, so such a
        // view gets its next hint on a later dispatch.
        dispatchRemoveHint(hint);
    }

    public void removeHint(String identification, NotificationHintDTO hint) {
        if(hint == null) {
            return;
        }
        // The hint's own tag decides where it is removed from, and the identification key matters
        // only for server hints. Hints with other tags are left in place but still cause a
        // dispatch.
        if(hint.hintType == HINT_SERVER){
            List<NotificationHintDTO> tempList = mServerHint.get(identification);
            if(tempList != null && !tempList.isEmpty()) {
                tempList.remove(hint);
            }
        }else if(hint.hintType == HINT_OTHER){
            mOtherHint.remove(hint);
        }
        THHintManager.getInstance().dispatchHintEvent();
    }

    /**
     * Upload hints are not stored here, so removing them amounts to recomputing every view.
     */
    public void removeAllUploadHint(){
        THHintManager.getInstance().dispatchHintEvent();
    }

    public void queryServerHintSlack(String memberId) {
        if (queryHintSlackPS == null) {
            queryHintSlackPS = PublishSubject.create();
            // throttleLast emits only the latest member id at the end of each 3-second window, on
            // the computation scheduler. For example, calls for A and then B within one window
            // lead to a single queryServerHint for B.
            queryHintSlackPS.throttleLast(3, TimeUnit.SECONDS)
                    .subscribe(new BaseRxSubscriber<String>(){
                        @Override
                        public void onNext(String s) {
                            queryServerHint(s);
                        }
                    });
        }
        queryHintSlackPS.onNext(memberId);
    }

    //查询当前baby的需要展示的提醒
    public void queryServerHint(String memberId) {
        if (TextUtils.isEmpty(memberId))
            return;
        // The request is keyed by the baby id mapped from the member, while the results are cached
        // under the member id.
        long id = MemberProvider.getInstance().getBabyIdByMemberId(memberId);
        NormalServerFactory.getHintAndUnreadMsg(id, new DataCallback<NotificationUnreadModel>() {
            @Override
            public void dataLoadSuccess(NotificationUnreadModel data, Object... objects) {
                // An empty answer clears any cached hints for the member, then redispatches.
                if(data == null || data.hints == null || data.hints.isEmpty()){
                    mServerHint.put(memberId, null);
                    THHintManager.getInstance().dispatchHintEvent();
                    return;
                }
                setServerHint(memberId, data.hints);
            }

            @Override
            public void dataLoadFail(Object... objects) { }
        });
    }

    //预处理从服务器服务器取得的提醒
    private void setServerHint(String id, List<NotificationHintDTO> data) {
        // A null id is cached under the empty string key.
        if(id == null)
            id = "";
        // Unlike the empty path in queryServerHint, this one stores null without dispatching.
        if(data == null || data.isEmpty()){
            mServerHint.put(id, null);
            return;
        }
        // The read-state lookups hit the database, so the filtering runs on the computation
        // scheduler; only the cache update and the dispatch run on the main thread.
        Single
                .just(new Pair<>(id, data))
                .map(pair -> {
                    List<NotificationHintDTO> realNeedDto = new ArrayList<>();
                    try {
                        Dao<NotificationHintDTO, String> dao = OfflineDataCacheHelperOrm.getHelper().getHintDao();
                        for(NotificationHintDTO dto : pair.second){
                            // Read state is checked against the current baby id from BabyProvider,
                            // not the baby mapped from this member.
                            if(!NotificationHintDBA.getInstance().isReaded(dao, dto.id, BabyProvider.getInstance().getCurrentBabyId())){
                                realNeedDto.add(dto);
                            }
                        }
                    } catch (SQLException e) {
                        // If a lookup throws partway through, the hints collected so far are still
                        // used and the remaining ones are dropped.
                        e.printStackTrace();
                    } finally {
                        // The helper is closed whether or not the lookups succeeded.
                        OfflineDataCacheHelperOrm.getHelper().close();
                    }

                    if(!realNeedDto.isEmpty()){
                        for(NotificationHintDTO dto : realNeedDto){
                            dto.hintType = HINT_SERVER;
                        }
                        // The member's cache entry is replaced only when at least one unread hint
                        // remains; the entry is stored on the main thread below.
                        return new Pair<>(pair.first, realNeedDto);
                    }

                    // Null when every hint was already read; the subscriber then leaves the old
                    // cache entry in place.
                    return null;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Pair<String, List<NotificationHintDTO>>>(){
                    @Override
                    public void onNext(Pair<String, List<NotificationHintDTO>> result) {
                        if(result != null){
                            mServerHint.put(result.first, result.second);
                        }
                        // Runs for a null result too, so views are still re-evaluated.
                        THHintManager.getInstance().dispatchHintEvent();
                    }
                });
    }

    public void setHintReaded(NotificationHintDTO dto) {
        // Local hints, such as the generated upload ones, are never written as read.
        if (dto != null && !dto.is_local)
            NotificationHintDBA.getInstance().setHintReaded(dto);
    }

    public Pig2019ChatUploadingStateBean getUploadingState(IMember member) {
        // member must not be null. Both checks must pass: some task is not yet uploaded, and this
        // member's baby has an uploading task. Otherwise the method returns null.
        if(THUploadTaskManager.getInstance().hasUnuploadTask() && THUploadTaskManager.getInstance().hasBabyUploadingTask(member.getBabyId())){
            // The counts below come from every uploading, waiting and failed task, not only this
            // baby's. Tasks that are neither video nor image tasks are not counted.
            List<THUploadTask> totalWaitingTasks = THUploadTaskManager.getInstance().getAllUploadingAndWaitingAndErrorTasks();
            if(totalWaitingTasks != null && !totalWaitingTasks.isEmpty()){
                int imageQty = 0;
                int videoQty = 0;
                for(THUploadTask task : totalWaitingTasks){
                    if(task instanceof THVideoUploadTask){
                        videoQty = videoQty + 1;
                    }else if(task instanceof THImageUploadTask){
                        imageQty = imageQty + 1;
                    }
                }
                // Example: 3 images, 2 videos and 40 percent total progress give the uploading
                // label, the photo label, "3+", the videos label, "2", then "... (40%)". The "+"
                // appears only when both kinds are present.
                StringBuffer buffer = new StringBuffer();
                buffer.append(Global.getString(R.string.status_uploading));
                if(imageQty > 0){
                    buffer.append(Global.getString(R.string.photo));
                    buffer.append("" + imageQty);
                    if(videoQty > 0){
                        buffer.append("+");
                    }
                }
                if(videoQty > 0){
                    buffer.append(Global.getString(R.string.videos));
                    buffer.append("" + videoQty);
                }
                buffer.append("... (");
                buffer.append(THUploadTaskManager.getInstance().getTotalProgress());
                buffer.append("%)");
                // The total progress is read again here, separately from the text.
                return new Pig2019ChatUploadingStateBean(member, buffer.toString(), THUploadTaskManager.getInstance().getTotalProgress());
            }
        }

        return null;
    }

    public void notifyRefresh() {
        startRefresh();
    }

    private void startRefresh() {
        // While a tick is pending, further requests are dropped, because that tick covers them.
        if(mRefreshTimer != null && !mRefreshTimer.isUnsubscribed()) {
            return;
        }

        // An interval with zero initial delay fires its first tick at once. The tick is moved to
        // the main thread, and its dispatch calls stopRefresh, so a burst of requests normally
        // yields one dispatch and the one-second period does not come into play.
        mRefreshTimer = Observable
                .interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Long>(){
                    @Override
                    public void onNext(Long aLong) {
                        THHintManager.getInstance().dispatchHintEvent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void stopRefresh() {
        if(mRefreshTimer != null) {
            mRefreshTimer.unsubscribe();
            // Set to null so startRefresh sees no pending timer.
            mRefreshTimer = null;
        }
    }

    public void dispatchHintEvent() {
        for(WeakReference<NotificationHintView> weakReference : mHintView){
            NotificationHintView notificationHintView = weakReference.get();
            if(notificationHintView != null){
                String currentViewMemberId = notificationHintView.getMemberId();
                // A view without a member id is cleared first.
                if(TextUtils.isEmpty(currentViewMemberId) || !TextUtils.equals(notificationHintView.getMemberId(), currentViewMemberId)){
                    notificationHintView.refreshHintUI(null);
                }

                if(!TextUtils.isEmpty(currentViewMemberId)){
                    // A view bound to a member gets its first cached server hint, falling back to
                    // the first local hint, or null, which clears it.
                    notificationHintView.refreshHintUI(getHintDataByMemberId(HINT_SERVER, currentViewMemberId));
                }else if(!notificationHintView.hadServerOrOtherHint()){
                    notificationHintView.refreshHintUI(getHintDataByMemberId(HINT_OTHER, currentViewMemberId));
                }
            }
        }
        // Each dispatch cancels any pending refresh tick, since this pass already covers it.
        stopRefresh();
    }

    private void dispatchRemoveHint(NotificationHintDTO dto){
        for(WeakReference<NotificationHintView> weakReference : mHintView){
            NotificationHintView view = weakReference.get();
            // Compares by identity, not by equals.
            if(view != null && view.getCurrentData() == dto){
                view.refreshHintUI(null);
            }
        }
    }

    private NotificationHintDTO getHintDataByMemberId(int hintType, String memberId) {
        // Each upload type builds a new local, persistent hint on every call, linking to the app
        // scheme followed by "://uploading".
        if(hintType == HINT_UPLOADING){
            NotificationHintDTO dto = new NotificationHintDTO(NotificationHintDTO.TYPE_UPLOAD_STATE);
            dto.message = THUploadNotificationManager.getContentWhenUploading();
            dto.iconResID = R.drawable.icon_notification_bar_upload;
            dto.color = "#585858";
            dto.persistent = true;
            dto.is_local = true;
            dto.hintType = hintType;
            dto.path = String.format(Locale.getDefault(), "%1$s://%2$s", SwitchToUriHelper.SCHEME_SOLTEFEN, "uploading");
            return dto;
        }else if(hintType == HINT_UPLOAD_DONE){
            NotificationHintDTO dto = new NotificationHintDTO(NotificationHintDTO.TYPE_UPLOAD_DONE_STATE);
            dto.message = Global.getString(R.string.upload_task_done);
            dto.iconResID = R.drawable.icon_notification_bar_upload_success;
            dto.color = "#4CD964";
            dto.persistent = true;
            dto.is_local = true;
            dto.hintType = hintType;
            dto.path = String.format(Locale.getDefault(), "%1$s://%2$s", SwitchToUriHelper.SCHEME_SOLTEFEN, "uploading");
            return dto;
        }else if(hintType == HINT_UPLOAD_ERROR){
            NotificationHintDTO dto = new NotificationHintDTO(NotificationHintDTO.TYPE_UPLOAD_FAIL_STATE);
            dto.message = Global.getString(R.string.upload_timecapsule_failed);
            dto.iconResID = R.drawable.icon_notification_bar_upload_failed;
            dto.color = "#FF725D";
            dto.persistent = true;
            dto.is_local = true;
            dto.hintType = hintType;
            dto.path = String.format(Locale.getDefault(), "%1$s://%2$s", SwitchToUriHelper.SCHEME_SOLTEFEN, "uploading");
            return dto;
        }else if(hintType == HINT_UPLOAD_ERROR_NO_WIFI){
            NotificationHintDTO dto = new NotificationHintDTO(NotificationHintDTO.TYPE_UPLOAD_FAIL_STATE);
            dto.message = Global.getString(R.string.prompt_network_only_wifi);
            dto.iconResID = R.drawable.icon_notification_bar_upload_failed;
            dto.color = "#FF725D";
            dto.persistent = true;
            dto.is_local = true;
            dto.hintType = hintType;
            dto.path = String.format(Locale.getDefault(), "%1$s://%2$s", SwitchToUriHelper.SCHEME_SOLTEFEN, "uploading");
            return dto;
        }else if(hintType == HINT_SERVER){
            List<NotificationHintDTO> dtoList = mServerHint.get(memberId);
            // A sticky DismissRateHintEvent on the default EventBus means the rating hint has been
            // dismissed.
            boolean dismiss_rate_hint = EventBus.getDefault().getStickyEvent(DismissRateHintEvent.class) != null;
            if(dismiss_rate_hint && dtoList != null && !dtoList.isEmpty()) {
                for (int i = 0; i < dtoList.size(); ++i) {
                    if ("give_a_mark".equals(dtoList.get(i).source)) {
                        // The removal changes the cached list itself, so the hint stays gone until
                        // the member's hints are reloaded. Only the first match is removed and the
                        // loop then stops, so the shifted indexes do no harm.
                        dtoList.remove(i);
                        break;
                    }
                }
            }

            if(dtoList != null && !dtoList.isEmpty()) {
                // Only the head of the member's list is shown, and server hints take priority over
                // local ones.
                return dtoList.get(0);
            }

            if(mOtherHint != null && !mOtherHint.isEmpty()) {
                return mOtherHint.get(0);
            }

            return null;
        }else if(hintType == HINT_OTHER){
            if(mOtherHint != null && !mOtherHint.isEmpty()) {
                return mOtherHint.get(0);
            }

            return null;
        }else{
            return null;
        }
    }
}

/*
 * Picks the single notification hint for the home list and announces each change through EventBus.
 * One process-wide instance holds three candidate sources: a one-shot upload-finished hint, a
 * disk-clear suggestion and a list of unread server hints. refresh also asks the upload manager
 * for pending tasks. refresh chooses a hint by fixed priority, stores it in mNotificationHint and
 * posts RefreshHomeListHintEvent, so listeners then read the result through getNotificationHint.
 * The methods that change a source end by calling refresh, except clearAll and a null call to
 * setSystemHintReaded.
 */
package com.seltanex.soltefen.views.home.list.presenters;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.dba.NotificationHintDBA;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.NotificationUnreadModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.helpers.THUploadNotificationManager;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.MyInfo.clear.model.DiskClearBean;
import com.seltanex.soltefen.views.home.event.RefreshHomeListHintEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class HomeNotificationHintPresenter {

    /**
     * Holds the result of the last refresh, or null when no source had anything to show.
     */
    private NotificationHintDTO mNotificationHint;

    //UploadManager
    private NotificationHintDTO uploadDoneHint;
    //clear disk
    private DiskClearBean mDiskClearBean;
    //hints from system server
    private List<NotificationHintDTO> systemHints;

    private HomeNotificationHintPresenter() {

    }

    /**
     * Uses the holder-class idiom: the JVM creates INSTANCE once, on first use, without explicit
     * locking.
     */
    public static HomeNotificationHintPresenter getInstance() {
        return HolderClass.INSTANCE;
    }

    public NotificationHintDTO getNotificationHint() {
        return mNotificationHint;
    }

    /**
     * Keeps the bean only when its space reaches a threshold from app preferences and its baby is
     * the current one. The threshold is raised to at least 30, and with no saved value the default
     * Integer.MAX_VALUE drops every bean. Example: a saved 20 becomes 30, so space 25 is dropped
     * and space 50 is kept for the current baby. A null bean clears the previous one.
     */
    public void setDiskClear(DiskClearBean bean) {
        mDiskClearBean = bean;
        if (mDiskClearBean != null) {
            int setting = SharedPreferenceProvider.getInstance().getAppSP().getInt("CLEAR_SETTING_SPACE", Integer.MAX_VALUE);
            if (setting < 30) {
                setting = 30;
            }
            if (mDiskClearBean.space < setting || mDiskClearBean.space <= 0) {
                mDiskClearBean = null;
            } else if (mDiskClearBean.babyId != BabyProvider.getInstance().getCurrentBabyId()) {
                mDiskClearBean = null;
            }
        }

        refresh();
    }

    public void addSystemHints(List<NotificationHintDTO> hints) {
        // Clears the list first, so a null or empty argument, or a database failure below, leaves
        // no server hints.
        systemHints = null;
        if (hints != null && hints.size() > 0) {
            // Removes hints already marked read for the current baby from the caller's own list
            // through the iterator, then keeps that same list object.
            Iterator<NotificationHintDTO> it = hints.iterator();
            try {
                Dao<NotificationHintDTO, String> hintDao = OfflineDataCacheHelperOrm.getHelper().getHintDao();
                while(it.hasNext()) {
                    NotificationHintDTO item = it.next();
                    if (NotificationHintDBA.getInstance().isReaded(hintDao, item.id, BabyProvider.getInstance().getCurrentBabyId())) {
                        it.remove();
                    }
                }
                systemHints = hints;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the helper whether or not the lookup threw.
                OfflineDataCacheHelperOrm.getHelper().close();
            }
        }
        refresh();
    }

    public void setSystemHintReaded(NotificationHintDTO hintDTO) {
        if (hintDTO == null)
            return;

        // The upload-done and clear-space types only drop their in-memory source. Other hints are
        // removed from the list by equals, and only they also get their read flag persisted.
        if (hintDTO.type == NotificationHintDTO.TYPE_UPLOAD_DONE_STATE) {
            uploadDoneHint = null;
        } else if (hintDTO.type == NotificationHintDTO.TYPE_CLEAR_SPACE) {
            mDiskClearBean = null;
        } else if (systemHints != null) {
            systemHints.remove(hintDTO);
            // observeOn moves onNext, and with it the database write, onto the IO scheduler
            // instead of the caller's thread.
            Observable.just(hintDTO).observeOn(Schedulers.io()).subscribe(new BaseRxSubscriber<NotificationHintDTO>() {
                @Override
                public void onNext(NotificationHintDTO notificationHintDTO) {
                    NotificationHintDBA.getInstance().setHintReaded(notificationHintDTO);
                }
            });
        }

        refresh();
    }

    //set all not persistent to readed
    public void setAllNotPersistentSystemHintReaded() {
        // Persistent hints stay in the list. Each other hint is removed through the iterator,
        // which avoids a ConcurrentModificationException, and its read flag is written on the IO
        // scheduler.
        if (systemHints != null) {
            Iterator<NotificationHintDTO> it = systemHints.iterator();
            while (it.hasNext()) {
                NotificationHintDTO item = it.next();
                if (!item.persistent) {
                    Observable.just(item).observeOn(Schedulers.io()).subscribe(new BaseRxSubscriber<NotificationHintDTO>() {
                        @Override
                        public void onNext(NotificationHintDTO notificationHintDTO) {
                            NotificationHintDBA.getInstance().setHintReaded(notificationHintDTO);
                        }
                    });
                    it.remove();
                }
            }
        }

        refresh();
    }

    /**
     * Does not call refresh, so mNotificationHint keeps its last value until the next refresh.
     */
    public void clearAll() {
        uploadDoneHint = null;
        mDiskClearBean = null;
        systemHints = null;
    }


    private static Subscription mQueryStateTask = null;
    /**
     * Passes test through to the unread-count request. The response body is not used, and both
     * success and failure end in refresh.
     */
    public void query(String test) {
        NormalServerFactory.getUnreadCount(BabyProvider.getInstance().getCurrentBabyId(), test, new THDataCallback<NotificationUnreadModel>() {
            @Override
            public void dataLoadSuccess(int code, NotificationUnreadModel result) {
                refresh();
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                refresh();
            }
        });
    }

    public void refresh() {
        // Stops any stored query subscription before the hint is recomputed.
        cancelStateQuery();

        // Priority, first match wins: pending uploads, then the upload-finished hint, then a
        // disk-clear bean for the current baby, then the first remaining server hint; if none
        // applies, the hint is null.
        NotificationHintDTO hint = null;
        if (THUploadTaskManager.getInstance().hasUnuploadTask()) {
            hint = new NotificationHintDTO(NotificationHintDTO.TYPE_UPLOAD_STATE);
            hint.message = THUploadNotificationManager.getContentWhenUploading();
            hint.iconResID = R.drawable.home_uploading_state;
            hint.color = "#b8b8b8";
            hint.persistent = true;
            hint.path = String.format(Locale.getDefault(),"%1$s://%2$s", SwitchToUriHelper.SCHEME_SOLTEFEN, "uploading");
        } else if (uploadDoneHint != null) {
            hint = uploadDoneHint;
            // Shows the upload-finished hint for one second. delay runs on RxJava's computation
            // scheduler by default, so the hint is then cleared and refresh runs again on that
            // thread, falling through to the next source.
            Observable.empty().delay(1, TimeUnit.SECONDS).subscribe(new BaseRxSubscriber<Object>() {
                @Override
                public void onCompleted() {
                    uploadDoneHint = null;
                    refresh();
                }
            });
        } else if (mDiskClearBean != null && BabyProvider.getInstance().getCurrentBabyId() == mDiskClearBean.babyId){
            hint = new NotificationHintDTO(NotificationHintDTO.TYPE_CLEAR_SPACE);
            // Example: space 512 is passed as the string 512M into the home_clear_tips resource.
            hint.message = Global.getString(R.string.home_clear_tips, String.valueOf(mDiskClearBean.space) + "M");
            hint.iconResID = R.drawable.clean_home;
            hint.color = "#b8b8b8";
            hint.button_name = Global.getString(R.string.view);
            hint.persistent = true;
            hint.path = String.format(Locale.getDefault(),"%1$s://%2$s/%3$d", SwitchToUriHelper.SCHEME_SOLTEFEN, "host_clear", mDiskClearBean.babyId);
        } else {
            try {
                // Shows the head of the list. Any Throwable here is printed and the hint stays
                // null.
                if (systemHints != null && systemHints.size() > 0) {
                    hint = systemHints.get(0);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        mNotificationHint = hint;

        //刷新主页的提示
        EventBus.getDefault().post(new RefreshHomeListHintEvent());
    }

    /**
     * Unsubscribes and forgets any stored task; with none stored, it does nothing.
     */
    private void cancelStateQuery() {
        if (mQueryStateTask != null) {
            mQueryStateTask.unsubscribe();
            mQueryStateTask = null;
        }
    }

    private static final class HolderClass {
        private static final HomeNotificationHintPresenter INSTANCE
                = new HomeNotificationHintPresenter();
    }
}

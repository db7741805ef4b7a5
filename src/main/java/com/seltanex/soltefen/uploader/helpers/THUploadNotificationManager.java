/*
 * Shows a single system notification that sums up the upload queue, built from counts and total
 * progress read from THUploadTaskManager. Callers invoke refreshSystemNotification after the queue
 * changes. A debounced subject merges those calls and rebuilds the notification on the main
 * thread, replacing the previous one by a fixed id. getContentWhenUploading picks the body text,
 * tapping the notification opens the upload queue screen, and clearAll removes it.
 */
package com.seltanex.soltefen.uploader.helpers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.views.upload.queue.mvp.NewUploadQueueActivity;
import com.soltefen.thcommon.notification.NotificationHelper;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class THUploadNotificationManager {
    /**
     * Created lazily on the first refresh and subscribed once; later refreshes only push into it.
     */
    private PublishSubject mRefreshSystemNotificationPS;

    public static THUploadNotificationManager getInstance() {
        return HolderClass.INSTANCE;
    }

    public void refreshSystemNotification() {
        if (null == mRefreshSystemNotificationPS) {
            mRefreshSystemNotificationPS = PublishSubject.create();
            // Debounce waits until no refresh has arrived for one second, so a burst of calls,
            // such as many progress updates, yields one rebuild with the latest queue state; the
            // emitted value itself is ignored.
            mRefreshSystemNotificationPS.debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            // hasUnuploadTask is read when the debounced event fires, not when
                            // refresh was called, so the title and the ongoing flag reflect the
                            // queue at that moment.
                            String title = Global.getString(THUploadTaskManager.getInstance().hasUnuploadTask() ? R.string.status_uploading : R.string.label_upload_queue_state_done);
                            String progressText = getContentWhenUploading();
                            showUploadSystemNotification(title, progressText, null, getPendingIntent()
                                    , THUploadTaskManager.getInstance().hasUnuploadTask());
                        }
                    });
        }
        mRefreshSystemNotificationPS.onNext(0);
    }

    private void showUploadSystemNotification(String title, String contentText, Bitmap icon, PendingIntent intent, boolean isUploading) {
        // While uploading, the notification is ongoing and not auto-cancelled; once finished it
        // can be dismissed and goes away when tapped.
        Notification notification = NotificationHelper.createSpecifyChannelNotificationBuilder("soltefen_minor", title, contentText)
                .setContentIntent(intent)
                .setOngoing(isUploading)
                .setAutoCancel(!isUploading)
                .build();

        if (!isUploading) {
            // Replaces the defaults with lights only, and only for the finished notification.
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }

        // The same id is used on every refresh and in clearAll, so each call replaces the existing
        // notification rather than adding a new one.
        NotificationHelper.show(9999, notification);
    }

    public static String getContentWhenUploading() {
        int doneTaskCount = THUploadTaskManager.getInstance().getDoneTaskCount();
        int allTaskCount = THUploadTaskManager.getInstance().getAllTaskCount();
        int errorCount = THUploadTaskManager.getInstance().getErrorTaskCount();
        float process = THUploadTaskManager.getInstance().getTotalProgress();

        String progressText = "";
        // Cases are checked in order: all done, then done plus failed covering every task, else
        // the in-progress text. Example: with 5 tasks, 3 done and 2 failed gives the failure
        // header with 2; 3 done and 1 failed gives the progress format with 3, 5 and the total
        // progress. An empty queue (0 of 0) counts as done.
        if (doneTaskCount == allTaskCount) {
            progressText = Global.getString(R.string.upload_task_done);
        } else {
            if (errorCount + doneTaskCount >= allTaskCount) {
                progressText = Global.getString(R.string.header_upload_queue_failed, errorCount);
            } else {
                progressText = String.format(Global.getString(R.string.prompt_uploading_process),
                        doneTaskCount,
                        allTaskCount,
                        process);
            }
        }
        return progressText;
    }

    public boolean isAllError() {
        int doneTaskCount = THUploadTaskManager.getInstance().getDoneTaskCount();
        int allTaskCount = THUploadTaskManager.getInstance().getAllTaskCount();
        int errorCount = THUploadTaskManager.getInstance().getErrorTaskCount();
        // Also true when every task succeeded, since the error count may be zero; it means no task
        // remains unfinished.
        return errorCount + doneTaskCount >= allTaskCount;
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(SolteFenApplication.getInstance(), NewUploadQueueActivity.class);
        intent.putExtra("action", "intent_from_notifier");
        // FLAG_UPDATE_CURRENT reuses the pending intent for this request code but refreshes its
        // extras, so the activity receives the action marker.
        return PendingIntent.getActivity(SolteFenApplication.getInstance(), 9998, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void clearAll() {
        NotificationHelper.cancelById(9999);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation makes that one-time construction thread-safe.
     */
    private static final class HolderClass {
        private static final THUploadNotificationManager INSTANCE = new THUploadNotificationManager();
    }
}

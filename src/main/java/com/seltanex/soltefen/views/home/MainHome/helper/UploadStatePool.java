/*
 * Builds the upload status line for one home event by merging the upload counts kept under its id
 * and under the id EventUUIDMappingHelper maps it to. A lazily created singleton from the holder
 * class exposes requestUploadState, which returns null when neither id has unuploaded work, and
 * otherwise an item carrying a progress or error message. test polls the global task counts every
 * second and logs them.
 */
package com.seltanex.soltefen.views.home.MainHome.helper;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.soltefen.uploader.beans.THUploadStateCount;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import rx.Observable;

public class UploadStatePool {

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is made
     * lazily and once, with JVM class initialization making that thread-safe.
     */
    private static final class HolderClass {
        private static final UploadStatePool INSTANCE = new UploadStatePool();
    }

    public static UploadStatePool getInstance() {
        return HolderClass.INSTANCE;
    }

    private UploadStatePool() {
    }

    public HomeUploadStateItem requestUploadState(String id) {
        THUploadStateCount state = THUploadTaskManager.getInstance().getEventUploadStateById(id);
        // The same event may be queued under its mapped id, so both lookups are made and their
        // counts combined below.
        THUploadStateCount MappintState = THUploadTaskManager.getInstance().getEventUploadStateById(EventUUIDMappingHelper.getInstance().getMappintEventId(id));
        if((state == null || !state.hasUnuploadedTask())
                && (MappintState == null || !MappintState.hasUnuploadedTask()))
            return null;

        HomeUploadStateItem homeUploadStateItem = new HomeUploadStateItem(id);

        int waitCount = 0;
        int errorCount = 0;
        int totalCount = 0;
        // Negative counts are clamped to 0 before summing so one bad value cannot lower the
        // totals.
        if(state != null) {
            waitCount += (state.getWaitCount() > 0 ? state.getWaitCount() : 0);
            errorCount += (state.getErrorCount() > 0 ? state.getErrorCount() : 0);
            totalCount += (state.getTotalCount() > 0 ? state.getTotalCount() : 0);
        }
        if(MappintState != null) {
            waitCount += (MappintState.getWaitCount() > 0 ? MappintState.getWaitCount() : 0);
            errorCount += (MappintState.getErrorCount() > 0 ? MappintState.getErrorCount() : 0);
            totalCount += (MappintState.getTotalCount() > 0 ? MappintState.getTotalCount() : 0);
        }

        // Waiting work wins over errors. Example: total 5 with wait 2 gives status_uploading
        // followed by 3/5.
        if(waitCount > 0) {
            homeUploadStateItem.stateInfo = Global.getString(R.string.status_uploading) + " " + (totalCount - waitCount) + "/" + totalCount;
            return homeUploadStateItem;

        } else if(errorCount > 0) {
            homeUploadStateItem.isError = true;
            // errorCount fills both format arguments of not_upload2; without network a separate
            // string replaces the count message.
            if(NetworkUtils.isNetAvailable()) {
                homeUploadStateItem.stateInfo = Global.getString(R.string.not_upload2, errorCount, errorCount);
            } else {
                homeUploadStateItem.stateInfo = Global.getString(R.string.no_network_upload_tips);
            }
            return homeUploadStateItem;

        } else {
            return null;
        }
    }

    /**
     * Each tick queries the task manager four times, once for the task list and three times for
     * getAllTaskState.
     */
    public void test() {
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribe(new BaseRxSubscriber() {
                    @Override
                    public void onNext(Object aLong) {
                        LogHelper.e("UploadStatePool", "上传队列: 真实:" + THUploadTaskManager.getInstance().getAllUploadingAndWaitingAndErrorTasks().size() + " 完成:" + THUploadTaskManager.getInstance().getAllTaskState().doneCount
                                + " 等待:" + THUploadTaskManager.getInstance().getAllTaskState().waitCount
                                + " 错误:" + THUploadTaskManager.getInstance().getAllTaskState().errorCount);
                    }
                });
    }

    /**
     * localId is resolved through the mapping helper at construction; requestUploadState never
     * sets progress, so it stays 0.
     */
    public static class HomeUploadStateItem {
        public String id;
        public String localId;      //宝宝首页用的都是Server ID，但上传队列中可能使用的是Local ID
        public String stateInfo;
        public int progress;
        public boolean isError;
        public HomeUploadStateItem(String id) {
            this.id = id;
            this.localId = EventUUIDMappingHelper.getInstance().getMappintEventId(id);
        }
    }
}

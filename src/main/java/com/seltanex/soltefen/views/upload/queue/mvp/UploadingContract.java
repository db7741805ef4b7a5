/*
 * Declares the calls between the upload queue screen and its presenter, with each side typed to
 * the other through BaseMVPView and BaseMVPPresenter. The view receives loaded task beans, the
 * results of bulk actions and requests to show dialogs. The presenter loads tasks and pauses,
 * resumes or cancels them in bulk.
 */
package com.seltanex.soltefen.views.upload.queue.mvp;

import com.seltanex.soltefen.base.BaseMVPPresenter;
import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.uploader.beans.THUploadTask;

import java.util.List;

public interface UploadingContract {

    interface IView extends BaseMVPView<UploadingPresenter> {
        void showEmptyView(boolean show);
        void showTopErrorTip();
        /**
         * Receives the tasks that the bulk cancel removed.
         */
        void onCancelAllTasksFinish(List<THUploadTask> removedTasks);
        /**
         * isPause tells the view which state the queue ended in.
         */
        void onResumeOrPauseFinish(boolean isPause);
        void updateBottomBarInfo();
        void onLoadTasksFinish(List<UploadQueueAdapter.UploadQueueVHBean> beanList);
        void showCancelAllTasksDialog();
        void showDeleteAllTasksDialog();
    }

    interface IPresenter extends BaseMVPPresenter<IView> {
        void loadAllTasks();
        void resumeOrPauseAllTasks();
        boolean isPause();
        void cancelAllTasks();
        void cancelAllFailedTasks();
    }

}

/*
 * Builds the upload-queue list for the view and passes bulk cancel, pause and resume commands to
 * THUploadTaskManager. loadAllTasks runs three queries on IO threads: the manager's uploading,
 * waiting and error tasks; NMoment items from getAllBabiesUploadedData that are not rich text; and
 * the UploadTimeDTO records. It zips the three results and groups them by upload time in
 * processPendingAndCompletedData. The view then gets a flat list of group headers and item rows on
 * the main thread. The constructor registers the presenter with its view, and destory releases it
 * through recycle.
 */
package com.seltanex.soltefen.views.upload.queue.mvp;

import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.db.dba.UploadTimeDBA;
import com.seltanex.soltefen.repository.db.models.UploadTimeDTO;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.beans.UploadQueueCompleteTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import velvenor.freedom.tools.LogHelper;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

class UploadingPresenter extends BaseUIHelper<UploadingContract.IView> implements UploadingContract.IPresenter{

    public static final int COUNT_MAX = 5;
    /**
     * Used only as the argument to getAllBabiesUploadedData when loading completed items.
     */
    private static final int HOUR = 72;
    public UploadingPresenter(UploadingContract.IView ui) {
        super(ui);
        // Hands the view a reference back to this presenter right after BaseUIHelper stores the
        // view, so the view can issue commands at once.
        getUI().setPresenter(this);
    }

    @Override
    public void loadAllTasks() {
        // Each source is just(0) mapped to a query, so the query runs inside map on the IO
        // scheduler rather than when the chain is built. Each source emits once, so the zip
        // function runs once. If any query throws, the error goes to BaseRxSubscriber and onNext
        // is skipped.
        Observable.zip(Observable.just(0).map(new Func1<Object, List<THUploadTask>>() {
                                                  @Override
                                                  public List<THUploadTask> call(Object o) {
                                                      return THUploadTaskManager.getInstance().getAllUploadingAndWaitingAndErrorTasks();
                                                  }
                                              }
                ).subscribeOn(Schedulers.io()),
                Observable.just(0).map(new Func1<Object, List<UploadFileInterface>>() {
                                           @Override
                                           public List<UploadFileInterface> call(Object o) {
                                               List<UploadFileInterface> data = new ArrayList();
                                               // A null result becomes an empty list, so zip still
                                               // gets a value from this source. Rich-text moments
                                               // are filtered out.
                                               List<NMoment> nMoments = NMomentFactory.getInstance().getAllBabiesUploadedData(HOUR);
                                               if (nMoments != null) {

                                                   for (NMoment nm : nMoments) {
                                                       if(!nm.isRichText()){
                                                           data.add(nm);
                                                       }
                                                   }
                                               }
                                               return data;
                                           }
                                       }
                ).subscribeOn(Schedulers.io()),
                Observable.just(0).map(new Func1<Object, List<UploadTimeDTO>>() {
                                           @Override
                                           public List<UploadTimeDTO> call(Object o) {
                                               return UploadTimeDBA.getInstance().getAllDataDesc();
                                           }
                                       }
                ).subscribeOn(Schedulers.io()),
                new Func3<List<THUploadTask>, List<UploadFileInterface>, List<UploadTimeDTO>,List<UploadQueueAdapter.UploadQueueVHBean>>() {

                    @Override
                    public List<UploadQueueAdapter.UploadQueueVHBean> call(List<THUploadTask> tasks, List<UploadFileInterface> uploadData, List<UploadTimeDTO> times) {
                        // processPendingAndCompletedData appends the completed items to the tasks
                        // list it is given before grouping.
                        return processPendingAndCompletedData(tasks, uploadData, times);
                    }

                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<UploadQueueAdapter.UploadQueueVHBean>>() {
                @Override
                public void onNext(List<UploadQueueAdapter.UploadQueueVHBean> data) {
                    // Runs on the Android main thread because of observeOn above.
                    getUI().onLoadTasksFinish(data);
                }
            });
    }

    /**
     * Groups tasks into time buckets and emits one header and then one row per task for each
     * bucket. For example, times [(c1,200),(c2,100)] with tasks c2, c9 and completed c1 yields:
     * header 200, c1, header 100, c2, then a null-time header and c9, since c9 has no record.
     */
    private List<UploadQueueAdapter.UploadQueueVHBean> processPendingAndCompletedData(List<THUploadTask> tasks, List<UploadFileInterface> uploadData, List<UploadTimeDTO> times){
        Map<String,Long> clientIdTimeMap = new HashMap<>();
        // LinkedHashMap keeps the order of the times list, and that order becomes the group order
        // on screen. Keys seeded here that get no task stay empty and produce no rows.
        Map<Long ,List<THUploadTask>> timeFilesMap = new LinkedHashMap<>();
        for(UploadTimeDTO dto : times){
            if(!timeFilesMap.containsKey(dto.time)){
                timeFilesMap.put(dto.time ,new ArrayList());
            }
            // If a client_id appears twice, the later record wins.
            clientIdTimeMap.put(dto.client_id,dto.time);
        }
        for( UploadFileInterface nm : uploadData){
            // Wraps completed items as tasks so they are grouped together with pending ones by the
            // same loop.
            tasks.add(new UploadQueueCompleteTask(nm));
        }
        List<UploadQueueAdapter.UploadQueueVHBean> dataList = new ArrayList<>();

        for( THUploadTask task : tasks){
            // The result is null when no time record exists. All such tasks share one null-keyed
            // group. Because every real time was seeded first, that group comes after them.
            Long time = clientIdTimeMap.get(task.id);
            if( time != null ){
                LogHelper.e("test:"+(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")).format(new Date(time)));
                // onceUploadTime is set only when a record matches. Otherwise the task keeps its
                // existing value, and the header reads that value.
                task.onceUploadTime = time;
            }
            if(timeFilesMap.containsKey(time)){
                timeFilesMap.get(time).add(task);
            }else{
                List<THUploadTask> files  = new ArrayList();
                files.add(task);
                timeFilesMap.put(time,files);
            }

        }

        for(Map.Entry<Long, List<THUploadTask>> entry : timeFilesMap.entrySet()) {
            List<THUploadTask> t = entry.getValue();
            for(int i =0; i<t.size(); i++){
                THUploadTask ts = t.get(i);
                // Only the first task of a group creates the header. The header's babyId, time and
                // completed flag all come from that task, even if the group mixes pending and
                // completed tasks.
                if(i==0 ){
                    UploadQueueAdapter.UploadQueueVHBean groupHeader = new UploadQueueAdapter.UploadQueueVHBean(ts.babyId,ts.onceUploadTime,ts instanceof UploadQueueCompleteTask?true:false);
                    dataList.add(groupHeader);
                }
                UploadQueueAdapter.UploadQueueVHBean item = new UploadQueueAdapter.UploadQueueVHBean(ts);
                dataList.add(item);

            }
        }

        return dataList;
    }

    @Override
    public void cancelAllFailedTasks() {
        // The error tasks are read on the calling thread, and the deletions run later on a
        // computation worker.
        List<THUploadTask> list = THUploadTaskManager.getInstance().getAllErrorTasks();
        Scheduler.Worker worker = Schedulers.computation().createWorker();
        worker.schedule(()->{
            if(list != null){
                // Iterates over a copy, so the loop is unaffected if deleteTask alters the list
                // the manager returned.
                List<THUploadTask> listTmp = new ArrayList(list);
                for(THUploadTask task : listTmp){
                    THUploadTaskManager.getInstance().deleteTask(task.id);
                }
            }
        });
        // Runs without waiting for the worker, so the view may be told before the deletions
        // finish. It gets the same list, which may be null.
        getUI().onCancelAllTasksFinish(list);
    }

    @Override
    public void cancelAllTasks() {
        // Pauses before reading the list, and reads it before clearAllTask, so the view receives
        // the tasks that were just removed.
        THUploadTaskManager.getInstance().pauseAllTask();
        List<THUploadTask> list = THUploadTaskManager.getInstance().getAllUploadingAndWaitingAndErrorTasks();
        THUploadTaskManager.getInstance().clearAllTask(true);
        // Deleting the waiting moments is handed to ThreadHelper.runOnPrimeThread instead of
        // running inline.
        ThreadHelper.runOnPrimeThread(()->{
            NMomentFactory.getInstance().deleteAllWait4UploadMoment();
        });

        getUI().onCancelAllTasksFinish(list);
    }

    @Override
    public void resumeOrPauseAllTasks() {
        // The queue counts as paused when every task is waiting, and that includes an empty queue
        // (0 == 0). Example: 3 waiting of 3 starts everything and reports false; 2 waiting of 3
        // pauses everything and reports true.
        int pendingCount = THUploadTaskManager.getInstance().getAllWaitingTasks().size();
        int allCount = THUploadTaskManager.getInstance().getAllUploadingAndWaitingAndErrorTasks().size();
        if(pendingCount == allCount) {
            THUploadTaskManager.getInstance().startAllTask();
            getUI().onResumeOrPauseFinish(false);
        }else{
            THUploadTaskManager.getInstance().pauseAllTask();
            getUI().onResumeOrPauseFinish(true);
        }
    }

    @Override
    public boolean isPause() {
        // Uses the same test as resumeOrPauseAllTasks, so an empty queue reports true.
        int pendingCount = THUploadTaskManager.getInstance().getAllWaitingTasks().size();
        int allCount = THUploadTaskManager.getInstance().getAllUploadingAndWaitingAndErrorTasks().size();
        if(pendingCount == allCount) {
            return true;
        }
        return false;
    }

    @Override
    public void destory() {
        recycle();
    }

}

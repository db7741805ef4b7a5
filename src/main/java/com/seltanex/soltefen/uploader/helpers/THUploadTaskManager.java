/*
 * Keeps one process-wide set of upload tasks built from local moments and calendar entries, runs
 * them on worker pools or on their own threads, and tracks their states in a shared counter.
 * Construction registers a network callback that restarts the cached tasks three seconds after a
 * network becomes available, then loads pending items from the database through addMomentTask,
 * which removes duplicates by hash and routes each kind to addTask. Pooled tasks report back
 * through onTHUploadTaskStateChangedListener, which moves counts between wait, error and done,
 * updates per-event task sets, and forwards each change to registered task listeners. When no
 * unuploaded task remains, onUploadTaskFinish clears the caches and hands cleanup and broadcast
 * work to a background engine.
 */
package com.seltanex.soltefen.uploader.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.text.TextUtils;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.BabyCalendar;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.db.dba.CalendarDBA;
import com.seltanex.soltefen.repository.db.dba.UploadTimeDBA;
import com.seltanex.soltefen.repository.db.models.UploadTimeDTO;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.uploader.beans.THAudioUploadTask;
import com.seltanex.soltefen.uploader.beans.THCalendarUploadTask;
import com.seltanex.soltefen.uploader.beans.THDiaryUploadTask;
import com.seltanex.soltefen.uploader.beans.THImageUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadFileTask;
import com.seltanex.soltefen.uploader.beans.THUploadStateCount;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.beans.THVideoUploadTask;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadListener;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskManager;
import com.seltanex.soltefen.uploader.interfaces.IUploadTaskManager;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.pig2019.events.THUploadHintNotifyEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as the task manager, the state-query interface and its own task listener: addTask gives
 * pooled tasks this instance as their listener, so their state changes pass through here before
 * they reach the gTaskListener entries.
 */
public class THUploadTaskManager implements IUploadTaskManager,ITHUploadTaskManager,ITHUploadTaskListener{

    public static final String THUPLOADER_TAG = "THUPLOADER_TAG";
    /**
     * Key of an app preference that is read once, when the normal pool is first built, to choose
     * one worker instead of four.
     */
    public static final String IS_LOW_DEVICE = "IS_LOW_DEVICE";

    /**
     * Holder idiom: the JVM initializes INSTANCE on the first getInstance call, so the
     * constructor, with its network registration and database load, runs once and only when first
     * needed.
     */
    private static final class HolderClass {
        private static final THUploadTaskManager INSTANCE = new THUploadTaskManager();
    }

    public static THUploadTaskManager getInstance() {
        return HolderClass.INSTANCE;
    }

    // Upload pool threads add and remove tasks while other threads copy the values.
    private final Map<String, THUploadTask> gAllTaskCache = Collections.synchronizedMap(new LinkedHashMap<String, THUploadTask>());
    /**
     * Running wait, error and done totals for the main cache. getAllTaskState returns this object
     * itself, so callers see live values, and several methods adjust it by hand, so any path that
     * moves a task between states has to pair a decrement with an increment.
     */
    private final THUploadStateCount gAllTaskCount = new THUploadStateCount();
    /**
     * Set when any task reports TH_DONE; onUploadTaskFinish reads it to decide whether to finalize
     * moments and post a tag event.
     */
    private boolean hasTaskDone = false;
    /**
     * Tasks started with mustRunImd on their own thread. getUploadTaskById checks this map before
     * the main cache, so an id present in both resolves here.
     */
    private HashMap<String, THUploadTask> gTmpTaskCache;
    /**
     * Keyed by the listener's class name, so a second listener of the same class replaces the
     * first, and removal drops whichever instance of that class is stored.
     */
    private HashMap<String, ITHUploadListener> gAllListener;
    private HashMap<String, ITHUploadTaskListener> gTaskListener;
    /**
     * Both pools are built lazily by their getters; recycle sets them to null, after which the
     * getters build new ones.
     */
    private ThreadPoolExecutor gNormalTaskThreadPool;
    private ThreadPoolExecutor gSingleTaskThreadPool;
    /**
     * MD5 keys of items already queued by addMomentTask; an item is skipped while its key is here.
     */
    private HashSet<String> addedMomentCache;
    /**
     * Maps an event id to the set of its tasks; processTaskWithEvent maintains it and
     * getEventUploadStateById reads it.
     */
    private HashMap<String, HashSet<THUploadTask>> gEventTaskCache;

    private THUploadTaskManager() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SolteFenApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);


        // getSystemService can return null, in which case no restart-on-network is registered, but
        // pending data still loads below.
        if (connectivityManager != null) {
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Each onAvailable call starts a new thread, so the three-second sleep never
                    // blocks the connectivity callback; several networks coming up cause several
                    // restarts.
                    new Thread(new TimerTask() {
                        @Override
                        public void run() {
                            // 等待新网络可用后再重新开始上传
                            try {
                                Thread.sleep(3*1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Runs after construction has finished, so going through getInstance
                            // reaches the fully built singleton.
                            THUploadTaskManager.getInstance().startAllTask();
                        }
                    }).start();
                }

                @Override
                public void onLost(Network network) {
                }
            });
        }

        // Pending items are queued while the singleton is still being built; addTask uses this
        // instance directly rather than getInstance.
        loadAllData();
    }

    public void addUploadListener(ITHUploadListener uploadListener) {
        if (uploadListener == null) {
            return;
        }
        if (gAllListener == null) {
            gAllListener = new HashMap<>();
        }
        gAllListener.put(uploadListener.getClass().getName(), uploadListener);
    }

    public void removeUploadListener(ITHUploadListener uploadListener) {
        if (gAllListener != null) {
            if (uploadListener != null) {
                gAllListener.remove(uploadListener.getClass().getName());
            }
        }
    }

    public void addUploadTaskListener(ITHUploadTaskListener uploadListener) {
        if (uploadListener == null) {
            return;
        }
        if (gTaskListener == null) {
            gTaskListener = new HashMap<>();
        }
        gTaskListener.put(uploadListener.getClass().getName(), uploadListener);
    }

    public void removeUploadTaskListener(ITHUploadTaskListener uploadListener) {
        if (gTaskListener != null) {
            if (uploadListener != null) {
                gTaskListener.remove(uploadListener.getClass().getName());
            }
        }
    }

    @Override
    public void init() {

    }

    /**
     * Queues waiting moments first and then waiting calendars, both through addMomentTask, so
     * items whose hash is already recorded are skipped; a null result from either query is
     * skipped.
     */
    private void loadAllData() {
        List<NMoment> data = NMomentFactory.getInstance().getWaitToUploadMoments();
        if (data != null) {
            LogHelper.e(THUPLOADER_TAG, "数据库查询上传任务数:" + data.size());
            for (UploadFileInterface task : data) {
                addMomentTask(task);
            }
        }
        List<BabyCalendar> calendars = CalendarDBA.getInstance().getAllWaitForUploadBabyCalendar();
        if (calendars != null) {
            for (UploadFileInterface task : calendars) {
                addMomentTask(task);
            }
        }
    }

    /**
     * Duplicates are filtered by addedMomentCache only while it still holds their hashes; after
     * clearMomentsRepeatCache the same items would be queued again.
     */
    public void reloadAllData() {
        loadAllData();
    }

    private HashMap<String, THUploadTask> getTmpTaskCache() {
        if (gTmpTaskCache == null) {
            gTmpTaskCache = new HashMap<>();
        }
        return gTmpTaskCache;
    }

    private ThreadPoolExecutor getSingleTaskThreadPool() {
        if (gSingleTaskThreadPool == null) {
            gSingleTaskThreadPool = THUploadExecutors.newDefaultThreadPool(1, "THSingleUploadTaskThread");
        }
        return gSingleTaskThreadPool;
    }

    private ThreadPoolExecutor getNormalTaskThreadPool() {
        if (gNormalTaskThreadPool == null) {
            // One worker when the low-device preference is true, otherwise four.
            gNormalTaskThreadPool = THUploadExecutors.newDefaultThreadPool(SharedPreferenceProvider.getInstance().getAppSP().getBoolean(IS_LOW_DEVICE, false) ? 1 : 4, "THNormalUploadTaskThread");
        }
        return gNormalTaskThreadPool;
    }

    @Override
    public void addTask(THUploadTask task) {
        addTask(task, false);
    }

    @Override
    public void addTask(THUploadTask task, boolean mustRunImd) {
        // For an id already in the main cache, the flag is stored on the task, so a later
        // startTask or resetTask resubmits it the same way.
        if (gAllTaskCache.containsKey(task.id)) {
            task.indieTask = mustRunImd;
        }
        // Immediate tasks go only into the temporary map and onto their own thread: they are not
        // counted, not put in the main cache, and createTask receives null instead of this
        // manager.
        if (mustRunImd) {
            getTmpTaskCache().put(task.id, task);
            new Thread(task.createTask(null), "THTmpUploadTaskThread").start();
        } else {
            Runnable runnable = task.createTask(this);
            // A null runnable leaves the task uncounted and uncached.
            if (runnable == null) {
                return;
            }
            // Videos share a single worker, so only one runs at a time; other kinds use the normal
            // pool of one or four workers.
            if (task instanceof THVideoUploadTask) {
                getSingleTaskThreadPool().execute(runnable);
            } else {
                getNormalTaskThreadPool().execute(runnable);
            }
            task.addUploadTaskListener(this);
            // Counts a task only on its first entry, so resubmitting a cached task through
            // startTask or resetTask does not inflate the totals.
            if (!gAllTaskCache.containsKey(task.id)) {
                gAllTaskCount.addTask(task);
            }
            gAllTaskCache.put(task.id, task);
            IMember mm = MemberProvider.getInstance().getMemberByBabyId(task.babyId);  //用用户MID作为KEY用于更新聊天界面的状态
            // No chat timestamp is stored when no member matches the task's baby id.
            if (mm != null) {
                if (GlobalData.gChatUploadStateCache == null) {
                    GlobalData.gChatUploadStateCache = new HashMap<>();
                }
                GlobalData.gChatUploadStateCache.put(mm.getMId(), System.currentTimeMillis());
            }
            processTaskWithEvent(task);
        }
    }

    /**
     * Synchronized together with getEventUploadStateById, so an event's set is not read while it
     * changes. A null task, as passed when an id is not found, is ignored. A task in the DELETE
     * state is removed from its event's set and any other task is added; a set is created only for
     * an event's first non-deleted task, and a set emptied by removals stays in the map. Because
     * the sets are HashSets, re-adding a task leaves one entry, and membership depends on
     * THUploadTask's equals and hashCode.
     */
    private synchronized void processTaskWithEvent(THUploadTask task) {
        if (task != null) {
            String eventId = task.getEventId();
            if (gEventTaskCache == null) {
                gEventTaskCache = new HashMap<>();
            }
            if (gEventTaskCache.containsKey(eventId)) {
                HashSet<THUploadTask> taskList = gEventTaskCache.get(eventId);
                if (task.getState() == THUploadTask.UPLOAD_TASK_STATE_DELETE) {
                    taskList.remove(task);
                } else {
                    if (!taskList.contains(task)) {
                        taskList.add(task);
                    } else {
                        taskList.contains(task);
                        taskList.add(task);
                    }
                }
            } else {
                if (task.getState() != THUploadTask.UPLOAD_TASK_STATE_DELETE) {
                    HashSet<THUploadTask> taskList = new HashSet<>();
                    taskList.add(task);
                    gEventTaskCache.put(eventId, taskList);
                }
            }
        }
    }

    /**
     * Unknown ids are ignored. The task is resubmitted only when restartTask returns true, and the
     * stored indieTask flag sends it back down the same path.
     */
    @Override
    public void startTask(String id) {
        THUploadTask task = getUploadTaskById(id);
        if (task == null) {
            return;
        }
        if (task.restartTask()) {
            addTask(task, task.indieTask);
        }
    }

    @Override
    public void pauseTask(String id) {
        THUploadTask task = getUploadTaskById(id);
        if (task != null) {
            task.pauseTask();
        }
    }

    /**
     * The state before the reset decides how the counts move. If the task is DONE or DELETE after
     * the reset, its id leaves waitCache4repeat and the wait count rises. If it was in an error
     * state, the error count is positive and the id is not yet in waitCache4repeat, one error
     * becomes one wait.
     */
    @Override
    public void resetTask(String id) {
        THUploadTask task = getUploadTaskById(id);
        if (task == null) {
            return;
        }
        int taskState = task.getState();
        if (task.resetTask()) {
            int curState = task.getState();
            if (curState == THUploadTask.UPLOAD_TASK_STATE_DONE || curState == THUploadTask.UPLOAD_TASK_STATE_DELETE) {
                waitCache4repeat.remove(id);
                gAllTaskCount.addWaitCount();
            } else if (THUploadTask.isErrorState(taskState) && gAllTaskCount.getErrorCount() > 0) {
                if (!waitCache4repeat.contains(id)) {
                    waitCache4repeat.add(id);
                    gAllTaskCount.minErrorCount();
                    gAllTaskCount.addWaitCount();
                }
            }
            addTask(task, task.indieTask);
        }
    }

    /**
     * Changes only the task's retry count; no count or cache is touched, and unknown ids are
     * ignored.
     */
    public void resetTaskRetryTimes(String id) {
        THUploadTask task = getUploadTaskById(id);
        if (task != null) {
            task.resetRetryTimes();
        }
    }

    @Override
    public void deleteTask(String id) {
        THUploadTask task = getUploadTaskById(id);
        deleteTask(task);
    }

    public void deleteTask(THUploadTask task) {
        if (task == null) {
            return;
        }
        // The counter for the task's state before deletion is decremented only once deleteTask()
        // below succeeds.
        int state = task.getState();
        boolean isError = task.isErrorState();
        if (!task.deleteTask()) {
            return;
        }
        // TH_DONE decrements done, an error state decrements error, and any other state decrements
        // wait.
        if (state != THUploadTask.UPLOAD_TASK_STATE_TH_DONE) {
            if (isError) {
                gAllTaskCount.minErrorCount();
            } else {
                gAllTaskCount.minWaitCount();
            }
        } else {
            gAllTaskCount.minDoneCount();
        }
        if (gTmpTaskCache != null) {
            gTmpTaskCache.remove(task.id);
        }
        if (addedMomentCache != null) {
            String uniqueNumber = StringHelper.MD5(task.babyId + task.filePath);
            addedMomentCache.remove(uniqueNumber);
        }

        // The task leaves the main cache before processTaskWithEvent, which drops it from its
        // event set when its state is now DELETE.
        gAllTaskCache.remove(task.id);
        processTaskWithEvent(task);
    }

    @Override
    public void pauseAllTask() {
        // The loop runs over a copy, so a task leaving the map meanwhile does not end it. Any other
        // Throwable ends the loop silently and leaves later tasks unpaused.
        try {
            for (THUploadTask task : new ArrayList<>(gAllTaskCache.values())) {
                pauseTask(task.id);
            }
        } catch (Throwable e) {}
    }

    @Override
    public void startAllTask() {
        // The counter's restartTask runs once before the loop; each task then restarts only if its
        // own restartTask agrees.
        gAllTaskCount.restartTask();
        try {
            for (THUploadTask task : new ArrayList<>(gAllTaskCache.values())) {
                startTask(task.id);
            }
        } catch (Throwable e) {}
    }

    @Override
    public void clearAllTask(boolean clearAlarmManager) {
        // Clears the main cache first and then deletes each task from the copy; the reset() after
        // the loop zeroes whatever the per-task decrements in deleteTask leave in the counter.
        List<THUploadTask> list = new ArrayList<>(gAllTaskCache.values());
        gAllTaskCache.clear();
        for (THUploadTask task: list) {
            deleteTask(task);
        }
        // 删除临时会话
        if (clearAlarmManager) {
            // Temporary tasks stay in gTmpTaskCache unless clearAlarmManager is true.
            if (gTmpTaskCache != null) {
                gTmpTaskCache.clear();
            }
        }
        gAllTaskCount.reset();
        if (gEventTaskCache != null) {
            gEventTaskCache.clear();
        }
        AmazonUploadHelper.clearS3Core();

        clearMomentsRepeatCache();

        // Observable.empty emits no items, so only onCompleted fires, after two seconds and on the
        // main thread, and it clears the notifications.
        Observable.empty().delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Object>() {
            @Override
            public void onCompleted() {
                THUploadNotificationManager.getInstance().clearAll();
            }
        });
    }

    @Override
    public int getMomentUploadProgressById(String momentId) {
        return 0;
    }

    @Override
    public int getBabyUploadProgressById(String babyId) {
        return 0;
    }

    @Override
    public int getEventUploadProgressById(String eventId) {
        return 0;
    }

    /**
     * Progress is a fraction scaled to a percent and truncated: 0.456 gives 45. Unknown ids give
     * 0.
     */
    @Override
    public int getTaskProgress(String id) {
        THUploadTask task = getUploadTaskById(id);
        if (task != null) {
            return (int) (task.progress * 100);
        }
        return 0;
    }

    /**
     * With more than five counted tasks, the result is the share of done tasks: 3 done of 8 gives
     * 300 / 8 = 37. Otherwise it averages the progress fractions of the tasks in the main cache:
     * 0.5 and 0.2 give 35, and an empty cache gives 100.
     */
    @Override
    public int getTotalProgress() {
        int result;
        if (getAllTaskCount() > 5) {
            int totalSize = getDoneTaskCount();
            result = totalSize * 100 / getAllTaskCount();
        } else {
            double progress = 0;
            List<THUploadTask> list = getAllUploadingAndWaitingAndErrorTasks();
            int size = list != null ? list.size() : 0;
            if (size > 0) {
                for (THUploadTask task : list) {
                    progress += task.progress;
                }
                result = (int) (progress / size * 100);
            } else {
                result = 100;
            }
        }
        // Values above 100 become 99; exactly 100 passes through, including the empty-cache case.
        return result > 100 ? 99 : result;
    }

    @Override
    public synchronized THUploadStateCount getEventUploadStateById(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return null;
        }
        if (!hasUnuploadTask() || gEventTaskCache == null || gEventTaskCache.get(eventId) == null) {
            return null;
        }
        HashSet<THUploadTask> taskList = gEventTaskCache.get(eventId);
        THUploadStateCount count = new THUploadStateCount();
        for (THUploadTask task : taskList) {
            switch (task.getState()) {
                case THUploadTask.UPLOAD_TASK_STATE_DEFAULT:
                case THUploadTask.UPLOAD_TASK_STATE_PREPARE:
                case THUploadTask.UPLOAD_TASK_STATE_UPLOADING:
                case THUploadTask.UPLOAD_TASK_STATE_WAIT:
                // DONE still counts as waiting; only TH_DONE counts as done.
                case THUploadTask.UPLOAD_TASK_STATE_DONE:
                    count.addWaitCount();
                    break;
                case THUploadTask.UPLOAD_TASK_STATE_TH_DONE:
                    count.addDoneCount();
                    break;
                default:
                    // Error states count as errors; any other unlisted state is logged and counted
                    // as done.
                    if (THUploadTask.isErrorState(task.getState())) {
                        count.addErrorCount();
                    } else {
                        count.addDoneCount();
                        LogHelper.e("H3c", "ERROR:STATE:" + task.getState());
                    }
                    break;
            }
        }
        return count;
    }

    @Override
    public int getMomentUploadStateById(String momentId) {
        return 0;
    }

    @Override
    public THUploadStateCount getBabyUploadStateById(String babyId) {
        return null;
    }

    @Override
    public int getDoneTaskCount() {
        return gAllTaskCount.getDoneCount();
    }

    @Override
    public int getUnuploadedTaskCount() {
        return gAllTaskCount.getUnuploadedCount();
    }

    @Override
    public int getErrorTaskCount() {
        return gAllTaskCount.getErrorCount();
    }

    /**
     * Comes from gAllTaskCount, not from the size of gAllTaskCache, so tasks added with mustRunImd
     * are not included.
     */
    @Override
    public int getAllTaskCount() {
        return gAllTaskCount.getTotalCount();
    }

    /**
     * Temporary tasks take priority over the main cache; an unknown id gives null.
     */
    @Override
    public THUploadTask getUploadTaskById(String id) {
        if (gTmpTaskCache != null) {
            if (gTmpTaskCache.containsKey(id)) {
               return gTmpTaskCache.get(id);
            }
        }
        return gAllTaskCache.get(id);
    }

    @Override
    public boolean hasUnuploadTask() {
        return gAllTaskCount.hasUnuploadedTask();
    }

    public boolean hasBabyUploadingTask(long babyId) {
        // Ids below 1 return false at once; otherwise it scans a copy of the main cache, so
        // temporary tasks are not considered.
        if (babyId < 1) return false;
        for (THUploadTask t : getAllUploadingAndWaitingAndErrorTasks())
            if (t != null && t.babyId == babyId)
                return true;
        return false;
    }

    @Override
    public List<THUploadTask> getAllUploadingAndWaitingAndErrorTasks() {
        // Returns a new list that callers may filter freely; despite its name it holds every task
        // in the main cache, whatever its state. A Throwable during the copy leaves the list empty
        // without any error.
        ArrayList<THUploadTask> list = new ArrayList<>();
        if (gAllTaskCache!= null && gAllTaskCache.values() != null) {
            try {
                list.addAll(gAllTaskCache.values());
            }catch (Throwable e){}
        }
        return list;
    }

    @Override
    public List<THUploadTask> getAllUploadingTasks() {
        List<THUploadTask> list = getAllUploadingAndWaitingAndErrorTasks();
        // Filters the new copy, so iter.remove does not touch the cache; the next three methods
        // work the same way.
        Iterator<THUploadTask> iter = list.iterator();
        while (iter.hasNext()) {
            THUploadTask task = iter.next();
            if (task.getState() != THUploadTask.UPLOAD_TASK_STATE_UPLOADING) {
                iter.remove();
            }
        }
        return list;
    }

    @Override
    public List<THUploadTask> getAllWaitingTasks() {
        List<THUploadTask> list = getAllUploadingAndWaitingAndErrorTasks();
        Iterator<THUploadTask> iter = list.iterator();
        while (iter.hasNext()) {
            THUploadTask task = iter.next();
            if (task.getState() != THUploadTask.UPLOAD_TASK_STATE_WAIT) {
                iter.remove();
            }
        }
        return list;
    }

    @Override
    public List<THUploadTask> getAllErrorTasks() {
        List<THUploadTask> list = getAllUploadingAndWaitingAndErrorTasks();
        Iterator<THUploadTask> iter = list.iterator();
        while (iter.hasNext()) {
            THUploadTask task = iter.next();
            if (!task.isErrorState()) {
                iter.remove();
            }
        }
        return list;
    }

    @Override
    public List<THUploadTask> getAllDoneTasks() {
        List<THUploadTask> list = getAllUploadingAndWaitingAndErrorTasks();
        Iterator<THUploadTask> iter = list.iterator();
        while (iter.hasNext()) {
            THUploadTask task = iter.next();
            if (task.getState() != THUploadTask.UPLOAD_TASK_STATE_TH_DONE) {
                iter.remove();
            }
        }
        return list;
    }

    @Override
    public void addMomentTask(UploadFileInterface moment) {
        // Null and non-local items are ignored.
        if (moment == null || !moment.isLocal()) {
            return;
        }
        String clientId = null;
        if (moment instanceof NMoment) {
            clientId = ((NMoment) moment).client_id;
        }
        // The key hashes baby id, local path and client id joined as strings; client id is null
        // for anything but NMoment, so that key ends in the text null.
        String uniqueNumber = StringHelper.MD5(moment.getBabyId() + moment.getLocalResPath() + clientId);
        if (addedMomentCache == null) {
            addedMomentCache = new HashSet<>();
        }
        if (addedMomentCache.contains(uniqueNumber)) {  //相同的BabyID与路径，不进行重复上传
            return;
        }
        // The hash is recorded before the task is built, so a repeated call for the same item
        // never queues it twice.
        addedMomentCache.add(uniqueNumber);
        // Checks run in the order picture, audio, video, rich text; pictures and videos go to the
        // pools, while audio, rich text and any other kind run at once outside the counters.
        if (moment.isPicture()) {
            addPhotoTask(new THImageUploadTask(moment));
        } else if (moment.isAudio()) {
            addAudioTask(new THAudioUploadTask(moment));
        } else if (moment.isVideo()) {
            addVideoTask(new THVideoUploadTask(moment));
        } else if (moment.isRichText()) {
            addDiaryTask(new THDiaryUploadTask(moment));
        } else {
            addTask(new THUploadFileTask(moment), true);
        }
    }

    /**
     * After this, the next addMomentTask for an item builds a new task even if one for the same
     * item is still queued.
     */
    public void clearMomentsRepeatCache() {
        if (addedMomentCache != null) {
            addedMomentCache.clear();
        }
    }

    @Override
    public void addPhotoTask(THImageUploadTask task) {
        addTask(task);
    }

    @Override
    public void addVideoTask(THVideoUploadTask task) {
        addTask(task);
    }

    @Override
    public void addAudioTask(THAudioUploadTask task) {
        // Runs at once on its own thread, outside the pools, the counter and the main cache; the
        // next two methods do the same.
        addTask(task, true);
    }

    @Override
    public void addDiaryTask(THDiaryUploadTask task) {
        addTask(task, true);
    }

    @Override
    public void addCalendarTask(THCalendarUploadTask task) {
        addTask(task, true);
    }

    @Override
    public THUploadStateCount getAllTaskState() {
        // Returns the live counter, not a copy.
        return gAllTaskCount;
    }

    /**
     * Ids whose error-to-wait move in resetTask has already been counted; an id leaves when a
     * reset ends in DONE or DELETE.
     */
    Set<String> waitCache4repeat = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Ids whose error is already counted, so repeated error reports for one task raise the error
     * count only once; an id leaves when that task reports TH_DONE.
     */
    Set<String> errorCache4repeat = Collections.synchronizedSet(new HashSet<String>());
    @Override
    public void onTHUploadTaskStateChangedListener(String id, double progress, int state, String message) {
        if (state == THUploadTask.UPLOAD_TASK_STATE_TH_DONE) {
            errorCache4repeat.remove(id);
            hasTaskDone = true;
            // Must run before the removal below, because the task is looked up by id; it keeps the
            // task in its event set, where getEventUploadStateById counts it as done.
            processTaskWithEvent(getUploadTaskById(id));
            gAllTaskCache.remove(id);
            gAllTaskCount.addDoneCount();
            // One wait becomes one done; when the counter then shows nothing unuploaded, the
            // finish step runs on this thread.
            gAllTaskCount.minWaitCount();
            if (!hasUnuploadTask()) {
                onUploadTaskFinish();
            }
        } else if (state >= 600 && state <= 699) {
            // States 600 to 699 are treated as errors here: one wait becomes one error, once per
            // id.
            if (!errorCache4repeat.contains(id)) {
                errorCache4repeat.add(id);
                gAllTaskCount.addErrorCount();
                gAllTaskCount.minWaitCount();
                processTaskWithEvent(getUploadTaskById(id));
            }
        }
        THUploadNotificationManager.getInstance().refreshSystemNotification();
        if (gTaskListener != null) {
            try {
                for (ITHUploadTaskListener taskListener : gTaskListener.values()) {
                    if (taskListener != null) {
                        taskListener.onTHUploadTaskStateChangedListener(id, progress, state, message);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the caches and counter at once on the reporting thread, then submits the slower
     * cleanup, the preference writes and the event posts to BackTaskEngine.
     */
    private void onUploadTaskFinish() {
        gAllTaskCache.clear();
        gAllTaskCount.reset();
        if (gEventTaskCache != null) {
            gEventTaskCache.clear();
        }
        THUploadSpeedMonitor.getInstance().postSpeed();
        THUploadNotificationManager.getInstance().clearAll();
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                clearMomentsRepeatCache();

                // Member ids are read before anything else in the background job and are carried
                // in UploadTaskFinishEvent.
                List<String> memberIDs = MomentPostOffice.getUploadToUsers();

                // The cutoff is fourteen days back: 1000*60*60*24*14 = 1,209,600,000 ms, which
                // still fits in an int.
                IOHelper.deleteUploadTmpFileAll(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 14);
                // Moments are finalized and a tag event posted only if some task reached TH_DONE.
                if(hasTaskDone)
                {
                    NMomentFactory.getInstance().finishUploadMoments();

                    EventBus.getDefault().post(new AddNewTagEvent());
                }
                //上传同步数据
                NormalServerFactory.uploadPhotoSyncMarks();
                SharedPreferenceProvider.getInstance().putAppSPBoolean("showClearActivity", true);
                SharedPreferenceProvider.getInstance().putUserSPLong("LAST_UPLOAD_TIME", System.currentTimeMillis());
                SharedPreferenceProvider.getInstance().putUserSPInt("LAST_UPLOAD_TIME_ALERT_DAY", 0);

                EventBus.getDefault().post(new UploadTaskFinishEvent(memberIDs));
                EventBus.getDefault().post(new THUploadHintNotifyEvent());
            }
        });
    }

    /**
     * Stores one row with the moment's client id, baby id and the given time; moment must be
     * non-null.
     */
    public void recordUploadTime(NMoment moment, long time) {
        //记录moment的上传时间
        UploadTimeDTO uploadTimeDTO = new UploadTimeDTO();
        uploadTimeDTO.client_id = moment.client_id;
        uploadTimeDTO.baby_id = moment.baby_id;
        uploadTimeDTO.time = time;
        UploadTimeDBA.getInstance().addData(uploadTimeDTO);
    }

    @Override
    public void recycle() {
        // 1. clearAllTask
        clearAllTask(true);
        // 2. recycle Aliyun
        AliyunUploadHelper.recycler();
        // 3. dispose all listener
        if (gAllListener != null) {
            gAllListener.clear();
        }
        // 4. recycle the thread pool
        if(gNormalTaskThreadPool != null) {
            // shutdownNow interrupts running workers; the field is set to null so the lazy getter
            // builds a new pool if tasks are added later.
            gNormalTaskThreadPool.shutdownNow();
            gNormalTaskThreadPool = null;
        }
        if(gSingleTaskThreadPool != null) {
            gSingleTaskThreadPool.shutdownNow();
            gSingleTaskThreadPool = null;
        }
    }
}

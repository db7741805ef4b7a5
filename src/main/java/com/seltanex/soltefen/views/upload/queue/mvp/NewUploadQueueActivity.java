/*
 * Shows the upload queue as a four-column grid of tasks grouped under header rows, with a top
 * banner for network or failure states and a bottom bar showing overall progress and pause, start
 * and cancel controls. The presenter loads the rows and reports back through onLoadTasksFinish,
 * which registers this activity as a listener on the upload task manager. Each state callback
 * either checks whether the task's whole group has finished (done or delete states) or adds the
 * task id to a shared set. A one-second interval, started by the first callback, repaints the
 * visible rows for those ids and the bottom bar, and stops when the set is empty or the activity
 * is destroyed. In super-admin debug mode it also polls a server line check every five seconds
 * while the activity is resuming.
 */
package com.seltanex.soltefen.views.upload.queue.mvp;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DebugUtils;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.monitor.network.THMonitorNetworkUtils;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.pig2019.widgets.THHintManager;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 上传队列
 */
public class NewUploadQueueActivity extends BaseActivityV2 implements UploadingContract.IView, ITHUploadTaskListener {

    /**
     * Empty-state stub, inflated only by onLoadTasksFinish when the loaded list has no rows.
     */
    @BindView(R.id.vs_upload_empty)
    ViewStub vsUploadEmpty;
    @BindView(R.id.rv_uploading)
    RecyclerView rvUploading;
    @BindView(R.id.pb_uploading_circle)
    AppMainProgressBar pbUploadingCircle;

    @BindView(R.id.rl_uploading_bottom)
    ViewGroup rlUploadingBottom;
    @BindView(R.id.pb_uploading_horizontal)
    ProgressBar pbUploadingHorizontal;
    @BindView(R.id.tv_upload_pause_all)
    TextView tvUploadPauseAll;
    @BindView(R.id.tv_upload_start_all)
    TextView tvUploadStartAll;
    @BindView(R.id.tv_upload_cancel_all)
    TextView tvUploadCancelAll;
    @BindView(R.id.tv_uploading_hint)
    TextView tvUploadingHint;
    @BindView(R.id.tv_uploading_fail)
    TextView tvUploadingFail;

    @BindView(R.id.iv_error_img)
    ImageView ivErrorImg;
    @BindView(R.id.tv_error_tip)
    TextView tvErrorTip;
    @BindView(R.id.tv_error_btn)
    TextView tvErrorBtn;
    /**
     * Top banner container; showTopErrorTip fills it for the no-network and failed-task cases, and
     * it is hidden after cancelling all tasks.
     */
    @BindView(R.id.ll_upload_top_tip)
    LinearLayout llUploadTopTip;

    /**
     * Debug label for the server connection check, made visible only the first time
     * showServerConnectionTime runs in super-admin mode.
     */
    @BindView(R.id.pig_2019_album_net_speed_tv)
    TextView connectionTV;

    /**
     * Created in initActivityBaseView before the adapter, because the adapter is built with it;
     * setPresenter can replace it later.
     */
    private UploadingPresenter mUploadingPresenter;
    private UploadQueueAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Ids of tasks reported in non-terminal states. The state callback writes to it, and
     * refreshProgress reads it on the io scheduler on each tick to find which rows to repaint.
     */
    private final Set<String> pendingRefreshTaskId = new HashSet<>();
    /**
     * Interval subscription that drives the one-second refresh; null means the refresh is stopped.
     * It is only set or cleared inside the synchronized throttleData and stopThrottle.
     */
    private Subscription ps;

    @Override
    public int onCreateBase() {
        return R.layout.activity_upload_queue;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {

    }

    /**
     * The steps run in order: the presenter is created before the adapter, and the adapter is
     * created before the span lookup that reads its data.
     */
    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.more_upload_queue);
        hideActionBarShadow();
        setNavBarTransparent();
        monitoringNetwork();
        mUploadingPresenter = new UploadingPresenter(this);

        ((SimpleItemAnimator)rvUploading.getItemAnimator()).setSupportsChangeAnimations(false);
        // Four columns: each task cell takes one span, and the lookup below gives header rows the
        // full width.
        mGridLayoutManager = new GridLayoutManager(this,4);
        rvUploading.setLayoutManager(mGridLayoutManager);
        mAdapter = new UploadQueueAdapter(mUploadingPresenter);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With no data there is no bean at the position to inspect, so the full span is
                // returned instead of indexing an empty list.
                if(mAdapter.getAdapterData() == null || mAdapter.getAdapterData().isEmpty()){
                    return mGridLayoutManager.getSpanCount();
                }
                if (mAdapter.getAdapterData().get(position).showHeader) {
                    //占满4格
                    return mGridLayoutManager.getSpanCount();
                }
                //占据1格
                return 1;
            }
        });
        rvUploading.setAdapter(mAdapter);

        // Pads the root by the action bar plus status bar height, so the list starts below both
        // bars once the navigation bar is made transparent.
        findViewById(R.id.upload_queue_root).setPadding(0, DeviceUtils.getActionBarHeight() + DeviceUtils.statusBarHeight, 0, 0);
        // Sizes the bottom placeholder view to the system navigation bar height.
        ViewHelper.resetLayoutParams(findViewById(R.id.upload_queue_nav_bar))
                .setHeight(DeviceUtils.getNavigationBarHeight(this))
                .requestLayout();
    }

    @Override
    protected void loadDataOnCreate() {
        // The presenter answers asynchronously through onLoadTasksFinish, which is also where the
        // task listener is registered.
        mUploadingPresenter.loadAllTasks();
    }

    /*
     *  MVP 接口
     */
    @Override
    public void setPresenter(UploadingPresenter uploadingPresenter) {
        mUploadingPresenter = uploadingPresenter;
    }

    /*
     *  ITHUploadTaskListener
     *  状态 201 / 400 时检查所在分组是否全部完成，其余状态记录下来等待节流刷新
     */

    @Override
    public void onTHUploadTaskStateChangedListener(final String taskId, double progress, int state, String error) {
        // Done and deleted tasks only affect their group header, so they go to findState and are
        // not added to the pending set; every other state waits for the next throttled tick.
        if (state == THUploadTask.UPLOAD_TASK_STATE_TH_DONE || state == THUploadTask.UPLOAD_TASK_STATE_DELETE) {
            findState(taskId);
        } else {
            pendingRefreshTaskId.add(taskId);
        }
        // Both branches call this so the one-second tick is running; it does nothing if the tick
        // is already active.
        throttleData();
    }


    /**
     * Maps the pending id set to adapter positions on the io scheduler, then notifies only
     * positions inside the visible range on the main thread. Example: visible range 4..11 and
     * matched positions [2, 5, 9] notify 5 and 9 only; position 2 is repainted when it scrolls
     * into view.
     */
    private void refreshProgress(Set<String> set) {
        rx.Observable.just(set)
                .map(new Func1<Set<String>, List<Integer>>() {
                    @Override
                    public List<Integer> call(Set<String> strings) {
                        // An empty set means nothing is waiting for a repaint, so the interval is
                        // stopped here; a later state callback starts it again.
                        if (strings.isEmpty()) {
                            stopThrottle();
                            return new ArrayList<Integer>();
                        }

                        List<Integer> needRefreshPosition = new ArrayList<>();
                        if (mAdapter == null) {
                            return needRefreshPosition;
                        }

                        List<UploadQueueAdapter.UploadQueueVHBean> items = mAdapter.getAdapterData();
                        if (items == null) {
                            return needRefreshPosition;
                        }

                        // Runs on the io thread, so showTopErrorTip reposts itself to the main
                        // thread instead of touching views here.
                        showTopErrorTip();
                        for (int i = 0; i < items.size(); i++) {
                            UploadQueueAdapter.UploadQueueVHBean bean = items.get(i);

                            // Header rows and rows without a task carry no id to match.
                            if (bean.showHeader || bean.task == null) {
                                continue;
                            }

                            if (strings.contains(bean.task.id)) {
                                needRefreshPosition.add(i);
                            }
                        }

                        return needRefreshPosition;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<Integer>>() {
                    @Override
                    public void onNext(List<Integer> list) {
                        // Both return -1 when no item is laid out, and then nothing is notified.
                        int fvPosition = mGridLayoutManager.findFirstVisibleItemPosition();
                        int lvPosition = mGridLayoutManager.findLastVisibleItemPosition();
                        if (fvPosition == -1 || lvPosition == -1) {
                            return;
                        }

                        for (int i = fvPosition; i <= lvPosition; i++) {
                            if (!list.contains(i)) {
                                continue;
                            }

                            // Uses a partial change with payload 300; change animations are
                            // switched off on the item animator, so frequent progress updates do
                            // not flash the cell.
                            mAdapter.notifyItemChanged(i, 300);
                        }
                    }
                });

    }

    /**
     * 寻找该 taskId 所属的块是否全部完成，若是全部完成，则通知 UI
     */
    private void findState(String taskId) {
        // Finds the header of the group that contains the task and returns its position only when
        // every task in that group is done; otherwise it returns -1. Example: rows [H0, t1, t2,
        // H3, t4] and task t2 give current=2, tail=3 and head=0; if t1 and t2 are both done, 0 is
        // returned.
        Observable.just(taskId)
                .map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String s) {
                        if (mAdapter == null) {
                            return -1;
                        }

                        List<UploadQueueAdapter.UploadQueueVHBean> items = mAdapter.getAdapterData();
                        if (items == null) {
                            return -1;
                        }

                        int current = -1;   //当前id所在的位置
                        for (int i = 0; i < items.size(); i++) {
                            UploadQueueAdapter.UploadQueueVHBean bean = items.get(i);
                            if (bean.task != null
                                    && TextUtils.equals(bean.task.id, s)) {
                                current = i;
                                break;
                            }
                        }

                        // The id is not in the adapter, for example when the list has been
                        // reloaded, so there is no group to check.
                        if (current == -1) {
                            return -1;
                        }

                        // tail is the next header after the task, or the list's end; head is the
                        // task's own header, found by walking back.
                        int tail = -1;

                        // The scan stops at the next header; tail is exclusive, so it marks the
                        // end of this task's group.
                        for (int i = current; i < items.size(); i++) {
                            UploadQueueAdapter.UploadQueueVHBean bean = items.get(i);

                            if (bean.showHeader) {
                                tail = i;
                                break;
                            }
                        }

                        // No later header means the task is in the last group, which runs to the
                        // end of the list.
                        if (tail == -1) {
                            tail = items.size();
                        }

                        int head = -1;

                        // Walks back from the task to its own header; head stays -1 if no header
                        // precedes the task.
                        for (int i = current; i >= 0; i--) {
                            UploadQueueAdapter.UploadQueueVHBean bean = items.get(i);

                            if (bean.showHeader) {
                                head = i;
                                break;
                            }
                        }

                        if (head == -1 || tail == -1) {
                            return -1;
                        }

                        boolean isAllCompleted = true;

                        for (int i = head; i < tail; i++) {
                            UploadQueueAdapter.UploadQueueVHBean bean = items.get(i);

                            if (bean.showHeader || bean.task == null) {
                                continue;
                            }

                            // Only the done state counts, so one task in any other state leaves
                            // the group incomplete.
                            if (bean.task.getState() != THUploadTask.UPLOAD_TASK_STATE_TH_DONE) {
                                isAllCompleted = false;
                                break;
                            }
                        }

                        if (isAllCompleted) {
                            return head;
                        } else {
                            return -1;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer position) {
                        if (position == -1) {
                            return;
                        }

                        // The flag is set on the header bean even when the header is off-screen,
                        // so it is correct the next time that row is bound.
                        mAdapter.getAdapterData().get(position).isUploadCompleted = true;
                        int fvPosition = mGridLayoutManager.findFirstVisibleItemPosition();
                        int lvPosition = mGridLayoutManager.findLastVisibleItemPosition();
                        if (fvPosition == -1 || lvPosition == -1) {
                            return;
                        }

                        if (position >= fvPosition && position <= lvPosition) {
                            // Notifies with payload true, and only when the header is inside the
                            // visible range.
                            mAdapter.notifyItemChanged(position, true);
                        }
                    }
                });
    }

    @Override
    public void showTopErrorTip() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!NetworkUtils.isNetAvailable()) {
                //无网络
                ivErrorImg.setImageResource(R.drawable.icon_upload_net);
                tvErrorTip.setText(R.string.uploading_error_state_tips_no_network);
                tvErrorTip.setTextColor(ResourceUtils.getColorResource(R.color.th_red));
                tvErrorBtn.setVisibility(View.GONE);
                llUploadTopTip.setVisibility(View.VISIBLE);

            } else {
                // Failed tasks show the process button, which onClick routes to
                // showDeleteAllTasksDialog.
                if (THUploadTaskManager.getInstance().getErrorTaskCount() > 0) {
                    //有部分上传失败
                    ivErrorImg.setImageResource(R.drawable.icon_upload_wrong);
                    tvErrorTip.setText(R.string.uploading_error_state_tips_error);
                    tvErrorTip.setTextColor(ResourceUtils.getColorResource(R.color.th_red));
                    tvErrorBtn.setText(R.string.uploading_error_btn_process);
                    tvErrorBtn.setVisibility(View.VISIBLE);
                    llUploadTopTip.setVisibility(View.VISIBLE);

                } else {
                    //正常状态
                    if (THUploadTaskManager.getInstance().getAllTaskCount() == 0) {
                        //任务队列为空
                        rlUploadingBottom.setVisibility(View.GONE);
                        llUploadTopTip.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();    // 顶部提示栏消失时，占位较大，可能有Item不能正常显示，此处刷新
                    } else {
                        // Tasks remain and none have failed, so only the banner is hidden and the
                        // bottom bar is left as it is.
                        llUploadTopTip.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            ThreadHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showTopErrorTip();
                }
            });
        }
    }

    @Override
    public void updateBottomBarInfo() {
        int doneTaskCount = THUploadTaskManager.getInstance().getDoneTaskCount();
        int allTaskCount = THUploadTaskManager.getInstance().getAllTaskCount();
        int errorTaskCount = THUploadTaskManager.getInstance().getErrorTaskCount();
        int uploadingTaskCount = allTaskCount - doneTaskCount - errorTaskCount;

        // Entering this branch means done < all, so allTaskCount is at least 1 and the division
        // below cannot be by zero.
        if ((uploadingTaskCount + errorTaskCount) > 0) {
            rlUploadingBottom.setVisibility(View.VISIBLE);
            tvUploadingHint.setText(Global.getString(R.string.header_upload_queue_uploaded, uploadingTaskCount));
            // The done count is read again, so the completion check uses the latest value, which
            // can differ from the one used for uploadingTaskCount.
            doneTaskCount = THUploadTaskManager.getInstance().getDoneTaskCount();
            if (doneTaskCount == allTaskCount) {
                //全部上传完成
                tvUploadingHint.setText(Global.getQuantityString(R.plurals.header_upload_queue_uploaded_success, allTaskCount, allTaskCount));
                pbUploadingHorizontal.setProgress(1000);
                tvUploadPauseAll.setVisibility(View.GONE);
                tvUploadCancelAll.setVisibility(View.GONE);
            } else {
                //上传中/失败
                int totalProcess = THUploadTaskManager.getInstance().getTotalProgress();
                // Secondary progress is the failed share of the remaining progress. Example: total
                // progress 60 with 1 of 10 tasks failed gives (100 - 60) * 0.1 = 4.
                float failedRatio = (float) THUploadTaskManager.getInstance().getErrorTaskCount() / allTaskCount;
                float failedSecondaryProcess = (100 - totalProcess) * failedRatio;
                pbUploadingHorizontal.setProgress(totalProcess);
                pbUploadingHorizontal.setSecondaryProgress((int) failedSecondaryProcess);
                pbUploadingHorizontal.invalidate();
                tvUploadPauseAll.setVisibility(View.VISIBLE);
                tvUploadCancelAll.setVisibility(View.VISIBLE);
            }
            // When every task is either done or failed, nothing is left to pause, but cancelling
            // stays available.
            if ((doneTaskCount + THUploadTaskManager.getInstance().getErrorTaskCount()) == allTaskCount) {
                tvUploadPauseAll.setVisibility(View.GONE);
                tvUploadCancelAll.setVisibility(View.VISIBLE);
            }
            // The hint shrinks from 16 to 14 to make room for the failure line beside it.
            if (THUploadTaskManager.getInstance().getErrorTaskCount() == 0) {
                tvUploadingHint.setTextSize(16);
                tvUploadingFail.setVisibility(View.GONE);
            } else {
                tvUploadingFail.setVisibility(View.VISIBLE);
                tvUploadingHint.setTextSize(14);
                tvUploadingFail.setText(Global.getString(R.string.header_upload_queue_failed, THUploadTaskManager.getInstance().getErrorTaskCount()));
            }
        } else {
            rlUploadingBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity, so callers of the view
        // interface do not hold the activity.
        return getApplicationContext();
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, it selects the baby id from the "id" extra (0 if
        // absent) and starts home before the normal back handling finishes this screen.
        if ("intent_from_notifier".equalsIgnoreCase(getIntent().getStringExtra("action"))) {
            BabyProvider.getInstance().setCurrentBabyId(getIntent().getLongExtra("id", 0L));
            Global.startHome(this);
        }
        super.onBackPressed();
    }

    @Override
    public void showEmptyView(boolean isEmpty) {
        // On a ViewStub, VISIBLE inflates the stub if needed, and after inflation visibility
        // changes are applied to the inflated layout.
        if (isEmpty) {
            vsUploadEmpty.setVisibility(View.VISIBLE);
        } else {
            vsUploadEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCancelAllTasksDialog() {
        // On confirm it repaints the list, cancels every task through the presenter and clears the
        // upload hints; the presenter's result comes back through onCancelAllTasksFinish.
        SimpleDialogTwoBtn twoBtn = new SimpleDialogTwoBtn(this, view -> {
            mAdapter.notifyDataSetChanged();
            mUploadingPresenter.cancelAllTasks();
            THHintManager.getInstance().removeAllUploadHint();
        });

        twoBtn.setCancelContent(getString(R.string.cancel));
        twoBtn.setConfirmContent(getString(R.string.confirm));
        twoBtn.setDefMsgContent(getString(R.string.dlg_confirm_delete_upload));
        twoBtn.show();
    }

    @Override
    public void showDeleteAllTasksDialog() {
        // On confirm only failed tasks are cancelled; the other tasks keep running.
        SimpleDialogTwoBtn twoBtn = new SimpleDialogTwoBtn(this, view -> mUploadingPresenter.cancelAllFailedTasks());

        twoBtn.setCancelContent(getString(R.string.cancel));
        twoBtn.setConfirmContent(getString(R.string.confirm));
        twoBtn.setDefMsgContent(getString(R.string.uploading_error_btn_process));
        twoBtn.show();
    }

    @Override
    public void onCancelAllTasksFinish(List<THUploadTask> tasks) {
        //更新 footer & header
        llUploadTopTip.setVisibility(View.GONE);
        rlUploadingBottom.setVisibility(View.GONE);

        if (tasks != null && tasks.size() > 0) {
            mUploadingPresenter.loadAllTasks();
        }
    }

    @Override
    public void onLoadTasksFinish(List<UploadQueueAdapter.UploadQueueVHBean> tasks) {
        // For an empty list the stub is inflated and no task listener is registered, so an empty
        // queue receives no state callbacks.
        if (tasks.size() == 0) {
            vsUploadEmpty.inflate();
            pbUploadingCircle.setVisibility(View.GONE);
            showEmptyView(true);
        } else {
            mAdapter.setData(tasks);
            setAdapterDataCompleted();
            // Registers only after the adapter has data, so the callbacks' position lookups find
            // rows to match.
            THUploadTaskManager.getInstance().addUploadTaskListener(this);
        }
    }

    @Override
    public void onResumeOrPauseFinish(boolean isResume) {
        // The label follows the flag passed in: true shows the start text and false shows the
        // pause text. The full refresh below repaints every row's state.
        if (isResume) tvUploadPauseAll.setText(R.string.startToUpload);
        else tvUploadPauseAll.setText(R.string.label_upload_queue_state_pause);
        mAdapter.notifyDataSetChanged();
    }

    public void setAdapterDataCompleted() {
        pbUploadingCircle.setVisibility(View.GONE);
        rvUploading.setVisibility(View.VISIBLE);
    }

    private THMonitorNetworkUtils monitor4Debug;

    private void monitoringNetwork() {
    }

    @Override
    public void onResume() {
        super.onResume();
        showTopErrorTip();
        updateBottomBarInfo();
        if (mUploadingPresenter != null) {
            onResumeOrPauseFinish(mUploadingPresenter.isPause());
        }
        showServerConnectionTime();
    }

    @Override
    public void onDestroy() {
        // Stops the tick and unregisters the listener, so no later callback or interval reaches
        // the destroyed views.
        super.onDestroy();
        stopThrottle();
        THUploadTaskManager.getInstance().removeUploadTaskListener(this);
    }

    @OnClick({R.id.tv_error_btn, R.id.tv_upload_start_all, R.id.tv_upload_pause_all, R.id.tv_upload_cancel_all,
            2131365133, 2131364021})
    public void onClick(View view) {
        // Repeated taps filtered out by AntiShakeUtils are ignored.
        if (AntiShakeUtils.isInvalidClick(view))
            return;
        switch (view.getId()) {
            case R.id.tv_error_btn: {
                //清空失败任务
                showDeleteAllTasksDialog();
                break;
            }
            case R.id.tv_upload_cancel_all: {
                //清空所有任务
                showCancelAllTasksDialog();
                break;
            }
            case R.id.tv_upload_pause_all: {
                //暂停全部
                mUploadingPresenter.resumeOrPauseAllTasks();
                break;
            }
            // Start and pause both call the same presenter toggle; the label change arrives
            // through onResumeOrPauseFinish.
            case R.id.tv_upload_start_all: {
                //开始全部
                mUploadingPresenter.resumeOrPauseAllTasks();
                break;
            }
        }
    }

    //服务器连接时间计算
    private void showServerConnectionTime() {
        if(!DebugUtils.SUPER_ADMIN_MODE() || !isResuming)
            return;
        // The monitor is created once, and the label is made visible on that first call.
        if(monitor4Debug == null) {
            connectionTV.setVisibility(View.VISIBLE);
            monitor4Debug = new THMonitorNetworkUtils();
        }
        Single.just("https://upload-files.example")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        String timeString = monitor4Debug.reportLineToUrl(s);

                        String[] arrayState = timeString.split(" 状态:");

                        if (arrayState[1].contains("正常")) {
                            String clear1 = arrayState[0].replace("http://", "").replace("https://", "").replace("www.", "").replace(" 耗时:","\n");
                            String result = clear1
                                    .endsWith("ms") ? "1"+clear1 : "2"+clear1;
                            return result;
                        } else {
                            return "0"+s.replace("http://", "").replace("https://", "").replace("www.", "");
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(showMsg -> {
                    if (connectionTV == null) {
                        return;
                    }
                    connectionTV.setText(showMsg.substring(1));
                    ViewHelper.setTextViewDrawable(connectionTV, 0, 0, showMsg.startsWith("1") ?
                                    R.drawable.green_s_point : showMsg.startsWith("2") ? R.drawable.orange_s_point : R.drawable.point_red,
                            0);
                    ThreadHelper.postUIThreadDelayed(() -> {
                        if(isResuming){
                            showServerConnectionTime();
                        }
                    }, 5, TimeUnit.SECONDS);
                });
    }


    /**
     * Synchronized so that callbacks arriving together create at most one interval. Each tick is
     * observed on the main thread and repaints the pending rows and the bottom bar.
     */
    protected synchronized void throttleData() {
        if(ps == null) {
            ps = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            refreshProgress(pendingRefreshTaskId);
                            updateBottomBarInfo();
                        }
                    });
        }
    }

    /**
     * Clears the field after unsubscribing, so the next throttleData call starts a new interval.
     */
    private synchronized void stopThrottle() {
        if (ps != null) {
            ps.unsubscribe();
            ps = null;
        }
    }
}

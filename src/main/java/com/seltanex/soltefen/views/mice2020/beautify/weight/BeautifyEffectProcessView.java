/*
 * Drives the video effect editing panel: it loads a list of effect resources, groups them into
 * tabs by group name, and applies the chosen effects to a shared AliyunIEditor. setData must run
 * before editor-driven actions, since it supplies the editor and starts a 100 ms main-thread timer
 * that moves the preview cursor. Filter effects are press-and-hold: a press appends an open-ended
 * filter to effectCache once the resource is available locally, and the release trims the last
 * entry to the elapsed time. Time effects (rate, repeat, invert) reset any earlier time effect
 * first; repeat and invert pass through a background task before being applied, and the cursor
 * maths maps repeated or inverted timelines back onto the original clip.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.editor.EffectType;
import com.aliyun.editor.TimeEffectType;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.network.APICache;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4VideoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainEnterBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.EffectAdapter;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.seltanex.soltefen.widgets.BBTabMenu;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BeautifyEffectProcessView extends LinearLayout {

    @BindView(R.id.beautify_effect_tab_root)
    ViewGroup tabRoot;
    @BindView(R.id.beautify_effect_rv)
    RecyclerView mRV;
    @BindView(R.id.beautify_effect_core_view)
    BeautifyEffectPreviewView previewView;
    @BindView(R.id.beautify_effect_remove_btn)
    TextView removeBtn;

    /**
     * Built in init around a horizontal layout manager; its listener routes filter presses and
     * time-effect picks back into this view, and its mode follows the selected tab (1 for the time
     * tab, 0 otherwise).
     */
    EffectAdapter adapter;

    /**
     * Subscription for the 100 ms cursor timer started by setData; releaseTimer unsubscribes and
     * nulls it.
     */
    private Subscription timer;

    /**
     * Supplied by setData; most methods use it without a null check, so they assume setData has
     * already run.
     */
    AliyunIEditor playEditor;
    /**
     * Filters in the order they were added; the last entry is the one a release trims and the one
     * the remove button takes off.
     */
    List<EffectFilter> effectCache = new ArrayList<>(); // 特效列表
    private MiceBeautifyMainEnterBean enterBean;

    private String currentTabName;
    /**
     * Group name to the beans of that group, rebuilt from scratch by each processTransData call;
     * its keys become the tab titles.
     */
    private final HashMap<String, ArrayList<BBResServerBean>> dataCache = new HashMap<>();

    /**
     * Null until a time effect is picked, and while null the range-cut listener does nothing and
     * the cursor is not remapped.
     */
    private EffectInfo currentTimeEffectInfo; //当前的时间特效
    /**
     * When true, refreshIndexCursor shows 1 minus the fraction so the cursor runs backward.
     */
    private boolean isUseInvert = false;    //当前是否在使用倒放特效
    /**
     * Set on press and cleared on release; while true the timer also refreshes the preview's
     * effect state on each tick.
     */
    private boolean isUserPressing = false;

    public BeautifyEffectProcessView(Context context) {
        super(context);
        init();
    }

    public BeautifyEffectProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeautifyEffectProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout, binds views, sizes the bottom bar to the navigation bar height, wires
     * the adapter and preview listeners, then starts loading the effect list; the listeners use
     * playEditor, so they expect setData to have been called before the user interacts.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.beautify_effect_process_view, this);
        ButterKnife.bind(this);
        ViewHelper.resetLayoutParams(findViewById(R.id.beautify_effect_bottom_nav_bar)).setHeight(DeviceUtils.getNavigationBarHeight(getContext())).requestLayout();

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRV.setLayoutManager(llm);
        adapter = new EffectAdapter(llm);
        mRV.setAdapter(adapter);

        adapter.listener = new EffectAdapter.EffectSelectedListener() { //滤镜选择变化
            @Override
            public void onEffectWorking(BBResServerBean data, boolean isPressing) {
                // A negative stored progress is the -1 recorded after a state-400 report below, so
                // the task is reset before it is requested again.
                Float progress = adapter.getDownloadTaskProgress(data.getFId());
                if(progress != null && progress < 0)
                    VideoResourceHelper.INSTANCE.resetTask(data.getFilePathUrl());
                // applyEffect only runs on a state-200 report, so until then this call only
                // updates the adapter's progress entry for the item.
                VideoResourceHelper.INSTANCE.getLocalResFromServer(data, new VideoResourceHelper.VideoResProcessListener() {
                    @Override
                    public void onVideoResStateChanged(BBResInterface bbri, int state, String msg, float progress) {
                        LogHelper.e("H5c", "A:" + state + "=" + bbri.getFinalLocalFilePath() + "=" + FileUtils.isFileExists(bbri.getFinalLocalFilePath()));
                        if (state == 200) {
                            adapter.removeDownloadTask(bbri.getFId());
                            applyEffect(isPressing, bbri);
                        } else if (state == 400) {
                            adapter.addDownloadTask(bbri.getFId(), -1f);
                        } else {
                            adapter.addDownloadTask(bbri.getFId(), progress);
                        }
                    }
                });
            }

            //选择了时间特效
            @Override
            public void onTimeEffect(EffectInfo effectInfo) {
                // A negative start time means none was set, so the effect starts at the current
                // stream position.
                if (effectInfo.startTime < 0) {
                    effectInfo.startTime = playEditor.getCurrentStreamPosition();
                }
                ((MiceBeautify4VideoActivity) getContext()).showWaitingUncancelDialog();
                applyTimeEffect(effectInfo);
            }

            private void applyEffect(boolean pressing, BBResInterface bean) {
                // Press: appends a filter starting at the current position and lasting
                // Integer.MAX_VALUE, so it stays open until the release sets its real length, then
                // starts playback.
                if (pressing) {
                    EffectInfo effectInfo = new EffectInfo();
                    effectInfo.type = UIEditorPage.FILTER_EFFECT;
                    effectInfo.setPath(bean.getFinalLocalFilePath());
                    effectInfo.id = effectCache.size();
                    // Built only to read the effect config parsed from the same path for the
                    // builder below.
                    EffectFilter effectFilter = new EffectFilter(bean.getFinalLocalFilePath());
                    // Editor positions are divided by 1000 into the unit filters use; clickRemove
                    // multiplies by 1000 again before seeking.
                    long currentTime = playEditor.getCurrentPlayPosition() / 1000;
                    // A position at or past the end starts the filter at 0 instead.
                    long startTime = (currentTime < playEditor.getDuration() / 1000 ? currentTime : 0);
                    EffectFilter temp = new EffectFilter.Builder()
                            .path(bean.getFinalLocalFilePath())
                            .startTime(startTime)
                            .duration(Integer.MAX_VALUE)
                            .effectConfig(effectFilter.getEffectConfig())
                            .build();
                    effectCache.add(temp);
                    playEditor.addAnimationFilter(temp);
                    playVideo();

                    isUserPressing = true;
                } else {
                    // Release: assumes the matching press already appended the last entry of
                    // effectCache.
                    EffectFilter filter = effectCache.get(effectCache.size() - 1);
                    long newDuration = playEditor.getCurrentPlayPosition() / 1000 - filter.getStartTime();
                    // Example: start 3000 and a release reading 1000 gives -2000, so the duration
                    // becomes the remainder up to the end, duration/1000 - 3000; a non-negative
                    // value is used as is.
                    filter.setDuration(newDuration < 0 ? playEditor.getDuration() / 1000 - filter.getStartTime() : newDuration);
                    playEditor.updateAnimationFilter(filter);
                    pauseVideo();

                    isUserPressing = false;
                }

                // Shows the remove icon only while at least one filter is cached.
                if (effectCache.size() > 0) {
                    ViewHelper.setTextViewDrawable(removeBtn, 0, 0, R.drawable.effect_remove_btn, 0);
                } else {
                    ViewHelper.setTextViewDrawable(removeBtn, 0, 0, 0, 0);
                }
                previewView.refreshEffectState();
            }
        };

        previewView.timeEffectCutListener = new BeautifyEffectPreviewView.TimeEffectCutListener() {
            @Override
            public void onTimeEffectCut(float start, float end) { //0~1滑动范围
                if (currentTimeEffectInfo == null) return;
                // Clears the current time effect first so the new range replaces it rather than
                // stacking on it.
                playEditor.resetEffect(EffectType.EFFECT_TYPE_TIME);
                if (currentTimeEffectInfo.timeEffectType.equals(TimeEffectType.TIME_EFFECT_TYPE_RATE)) {
                    playEditor.stop();
                    // Start and length are fractions of the clip duration divided by 1000: with a
                    // duration of 20000, start 0.25 and end 0.75 give a start of 5 and a length of
                    // 10.
                    playEditor.rate(currentTimeEffectInfo.timeParam, (long) (playEditor.getDuration() * start / 1000.0f), (long) ((end - start) * playEditor.getDuration() / 1000.0f), false);
                    playingResume();
                } else if (currentTimeEffectInfo.timeEffectType.equals(TimeEffectType.TIME_EFFECT_TYPE_REPEAT)) {
                    // The pre-repeat duration and range are stored before the repeat changes the
                    // timeline, since refreshIndexCursor maps the cursor with them.
                    repeatOldDurationUS = playEditor.getDuration();
                    repeatStartRate = start;
                    repeatEndRate = end;
                    // Three repeats of the cut range; the cursor mapping in refreshIndexCursor
                    // relies on that count.
                    checkAndTranscode(TimeEffectType.TIME_EFFECT_TYPE_REPEAT, 3, (long) (playEditor.getDuration() * start / 1000.0f), (long) ((end - start) * playEditor.getDuration() / 1000.0f), false);
                }
            }
        };

        loadLocalAnimationFilter();
    }

    /**
     * Replaces whatever time effect is active: it resets the editor's time effect, the invert flag
     * and the range selector, then applies the one picked; a type outside the four handled ones
     * leaves the effect cleared and playback untouched.
     */
    private void applyTimeEffect(EffectInfo effectInfo) {
        this.currentTimeEffectInfo = effectInfo;
        isUseInvert = false;
        playEditor.resetEffect(EffectType.EFFECT_TYPE_TIME);
        previewView.setInvert(false);
        previewView.showOrHideTimerEffect(false, 0, 0);
        if (effectInfo.timeEffectType.equals(TimeEffectType.TIME_EFFECT_TYPE_NONE)) {
            playingResume();
        } else if (effectInfo.timeEffectType.equals(TimeEffectType.TIME_EFFECT_TYPE_INVERT)) {  //倒放
            isUseInvert = true;
            previewView.setInvert(true);
            // Reversal is applied by checkAndTranscode, which calls invert in onPostExecute.
            checkAndTranscode(TimeEffectType.TIME_EFFECT_TYPE_INVERT, 0, 0, 0, false);
        } else if (effectInfo.timeEffectType.equals(TimeEffectType.TIME_EFFECT_TYPE_RATE)) {  //倍/慢速
            playingResume();
            if (effectInfo.isMoment) {  //时刻
                playEditor.stop();
                // Applies the rate across the whole clip, from 0 for duration/1000.
                playEditor.rate(effectInfo.timeParam, 0, playEditor.getDuration() / 1000, false);
                playingResume();
            } else {
                playEditor.stop();
                playEditor.rate(effectInfo.timeParam, 0, playEditor.getDuration() / 1000, false);
                playingResume();
            }
            // Shows the range selector over the full 0 to 1 span so the user can narrow it through
            // onTimeEffectCut.
            previewView.showOrHideTimerEffect(true, 0, 1);
        } else if (effectInfo.timeEffectType.equals(TimeEffectType.TIME_EFFECT_TYPE_REPEAT)) {  //重复
            repeatOldDurationUS = playEditor.getDuration();
            repeatStartRate = 0;
            repeatEndRate = 1;
            // Repeats the whole clip three times; repeatStartRate 0 and repeatEndRate 1 match that
            // range.
            checkAndTranscode(TimeEffectType.TIME_EFFECT_TYPE_REPEAT, 3, 0, playEditor.getDuration() / 1000, false);
            previewView.showOrHideTimerEffect(true, 0, 1);
        }
    }

    /**
     * Runs a background step, then on the UI thread stops the editor and applies invert or repeat
     * with the given arguments before resuming playback.
     */
    private void checkAndTranscode(TimeEffectType type, int times, long start, long duration, boolean isMoment) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                List<AliyunClip> list = playEditor.getSourcePartManager().getAllClips();
                AliyunClip firstClip = list.get(0);
                AtomicInteger status = new AtomicInteger(0);
                if (firstClip == null) {
                    return null;
                }
                // The transcode block is entered only when checkInvert returns false for the first
                // clip's source; otherwise status stays 0, which onPostExecute treats as ready.
                if (!checkInvert(firstClip.getSource())) {
                    playEditor.saveEffectToLocal();
                    // Blocks the background thread until one of the crop callbacks counts it down.
                    final CountDownLatch latch = new CountDownLatch(1);
                    CropParam param = new CropParam();
                    param.setGop(5);
                    param.setFrameRate(30);
                    param.setQuality(VideoQuality.SSD);
                    param.setInputPath(firstClip.getSource());
                    param.setVideoCodec(VideoCodecs.H264_SOFT_FFMPEG);
                    param.setCrf(19);
                    // The output sits next to the source under a fixed suffix; onComplete points
                    // clip 0 at that same path.
                    param.setOutputPath(firstClip.getSource() + "_invert_transcode");
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    int width = 0, height = 0;
                    try {
                        mmr.setDataSource(firstClip.getSource());
                        int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        // For a rotation of 90 or 270 the stored width and height are swapped so
                        // the output matches the displayed orientation; if reading metadata fails
                        // both stay 0.
                        if (rotation == 90 || rotation == 270) {
                            height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        } else {
                            width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        }
                    } catch (Exception e) {
                    } finally {
                        try {
                            mmr.release();
                        } catch (Exception e) {
                        }
                    }
                    param.setOutputWidth(width);
                    param.setOutputHeight(height);
                    ((MiceBeautify4VideoActivity) getContext()).getMTranscoder().setCropParam(param);
                    ((MiceBeautify4VideoActivity) getContext()).getMTranscoder().setCropCallback(new CropCallback() {
                        @Override
                        public void onProgress(final int i) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onError(int i) {
                            // Status values read in onPostExecute: 1 error, 2 completed, 3
                            // cancelled; only 0 and 2 lead to the effect being applied.
                            status.set(1);
                            latch.countDown();
                            mIsTranscoding = false;
                        }

                        @Override
                        public void onComplete(final long l) {
                            AliyunIClipConstructor constructor = playEditor.getSourcePartManager();
                            AliyunClip clip = constructor.getMediaPart(0);
                            clip.setSource(clip.getSource() + "_invert_transcode");
                            constructor.updateMediaClip(0, clip);
                            // Switches the editor to the transcoded file before the latch is
                            // released, so onPostExecute applies the effect to it.
                            playEditor.applySourceChange();
                            status.set(2);
                            latch.countDown();
                            mIsTranscoding = false;
                        }

                        @Override
                        public void onCancelComplete() {
                            status.set(3);
                            latch.countDown();
                            mIsTranscoding = false;
                        }
                    });
                    mIsTranscoding = true;
                    int ret = ((MiceBeautify4VideoActivity) getContext()).getMTranscoder().startCrop();
                    // A non-zero return from startCrop ends the task with null, which
                    // onPostExecute treats as failure and only resumes playback.
                    if (ret != 0) {
                        return null;
                    }
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return status;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                playEditor.stop();
                // Example: status 1 after a crop error or 3 after a cancel skips the effect but
                // still resumes playback and hides the dialog.
                if (o instanceof AtomicInteger && (((AtomicInteger) o).get() == 0 || ((AtomicInteger) o).get() == 2)) {
                    if (type == TimeEffectType.TIME_EFFECT_TYPE_INVERT) { //倒放
                        playEditor.invert();
                    } else if (type == TimeEffectType.TIME_EFFECT_TYPE_REPEAT) {
                        playEditor.repeat(times, start, duration, isMoment);
                    }
                }
                playingResume();
            }
        }.execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resumes a paused editor, starts a stopped one, leaves one already playing alone, and always
     * hides the progress dialog.
     */
    private void playingResume() {
        if (!playEditor.isPlaying()) {
            if (playEditor.isPaused()) {
                playEditor.resume();
            } else {
                playEditor.play();
            }
        }
        ((MiceBeautify4VideoActivity) getContext()).hideProgressDialog();
    }

    /**
     * Loads the effect list from two sources: the cached API response, queried on the prime thread
     * and shown only if the list is still empty, and a network fetch whose result is always passed
     * to processTransData.
     */
    public void loadLocalAnimationFilter() {
        ThreadHelper.runOnPrimeThread(() -> APICache.query("api_effect", new ApiEffectCallback(this)));
        MediaProcessFactory.getEffect(new THDataCallback<BBResServerAPI>() {
            @Override
            public void dataLoadSuccess(int tag, BBResServerAPI resData) {
                processTransData(resData);
            }

            @Override
            public void dataLoadFail(int tag, ServerError error) {
            }
        });
    }

    /**
     * An empty or missing list returns early, leaving the progress bar and previous tabs as they
     * were. Each bean is tagged with the effects category, grouped by group name and passed to
     * getLocalResFromServer with no listener, then tabs and content are rebuilt.
     */
    final void processTransData(BBResServerAPI data) {
        if (data == null || data.getList() == null || data.getList().isEmpty()) return;

        findViewById(R.id.effect_pb).setVisibility(View.GONE);
        dataCache.clear();
        for (BBResServerBean ele : data.getList()) {
            ele.setL_category("effects");
            if (dataCache.containsKey(ele.getGroupName())) {
                ArrayList<BBResServerBean> group = dataCache.get(ele.getGroupName());
                group.add(ele);
            } else {
                ArrayList<BBResServerBean> list = new ArrayList<>();
                list.add(ele);
                dataCache.put(ele.getGroupName(), list);
            }
            VideoResourceHelper.INSTANCE.getLocalResFromServer(ele, null);
        }

        refreshTab();
        refreshContent();
    }

    /**
     * One tab per group key in HashMap iteration order, so tab order need not follow the server's
     * order; currentTabName takes the first key only if it was empty, so a name kept from an
     * earlier load survives.
     */
    private void refreshTab() {
        tabRoot.removeAllViews();
        int index = 0;
        if (!dataCache.isEmpty()) {
            for (String key : dataCache.keySet()) {
                BBTabMenu btn = new BBTabMenu(getContext());
                btn.setTitle(key);
                btn.setSelected(index == 0);
                btn.setOnClickListener(v -> clickStickerTab(btn.getName()));
                tabRoot.addView(btn);
                if (TextUtils.isEmpty(currentTabName)) {
                    currentTabName = key;
                }
                index++;
            }
        }
        if (enterBean != null && enterBean.videos != null && enterBean.videos.getClipList().size() == 1) {  // 如果只有一个可以加上时间特效
            BBTabMenu btn = new BBTabMenu(getContext());
            btn.setTitle(Global.getString(R.string.time));
            // The time tab is marked selected only when no group tab came before it.
            btn.setSelected(index == 0);
            btn.setOnClickListener(v -> clickStickerTab(btn.getName()));
            tabRoot.addView(btn);
            if (TextUtils.isEmpty(currentTabName)) {
                currentTabName = btn.getName();
            }
        }
        // Hidden entirely when neither group tabs nor the time tab were added.
        tabRoot.setVisibility(tabRoot.getChildCount() < 1 ? GONE : VISIBLE);
    }

    /**
     * The time tab is recognised by its localized title: mode 1 passes the adapter's current time
     * effect to the preview and hides the remove icon, since only filters can be removed. Other
     * tabs show their group's beans; a name missing from dataCache passes null to setData.
     */
    private void refreshContent() {
        if (Global.getString(R.string.time).equals(currentTabName)) {
            adapter.setMode(1);
            previewView.setMode(1, adapter.currentTimeEffect);
            ViewHelper.setTextViewDrawable(removeBtn, 0, 0, 0, 0);
        } else {
            adapter.setMode(0);
            previewView.setMode(0, 0);
            if (effectCache.size() > 0) {
                ViewHelper.setTextViewDrawable(removeBtn, 0, 0, R.drawable.effect_remove_btn, 0);
            } else {
                ViewHelper.setTextViewDrawable(removeBtn, 0, 0, 0, 0);
            }
            ArrayList<BBResServerBean> data = dataCache.get(currentTabName);
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run before any editor-driven action. It pauses playback and hands effectCache to
     * previewView; the earlier timer is released first, so repeated calls keep a single 100 ms
     * subscription.
     */
    public void setData(AliyunIEditor editor, MiceBeautifyMainEnterBean beanFromIntent) {
        this.playEditor = editor;
        this.enterBean = beanFromIntent;
        playEditor.pause();
        previewView.setData(enterBean, effectCache);

        releaseTimer();
        timer = Observable.interval(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber() {
            @Override
            public void onNext(Object o) {
                refreshIndexCursor();

                if (isUserPressing) {
                    previewView.refreshEffectState();
                }
            }
        });
    }

    private float latestRate;
    //时间特效
    private long repeatOldDurationUS;
    private float repeatStartRate;
    private float repeatEndRate;

    /**
     * Converts the play position into a 0 to 1 fraction of the duration and skips the update when
     * it equals the last one. Under repeat the fraction is mapped back onto the original clip, and
     * under invert it is mirrored.
     */
    private void refreshIndexCursor() {
        if (playEditor == null) return;
        float index = (float) playEditor.getCurrentPlayPosition() / playEditor.getDuration();
        if (index == latestRate) return;
        latestRate = index;
        if (currentTimeEffectInfo != null) {
            if (currentTimeEffectInfo.timeEffectType.equals(TimeEffectType.TIME_EFFECT_TYPE_REPEAT)) {
                // Map the position in the repeated timeline back onto the original clip
                float temp = (long) (latestRate * playEditor.getDuration());
                // Example: original length 10000, range 0.2 to 0.5 and a current duration of
                // 16000. Position 4000 is before the range end and maps to 0.4; position 13000 is
                // past 16000 - 5000, so two copies of 3000 are dropped, giving 0.7.
                if (temp < repeatEndRate * repeatOldDurationUS) {
                    index = (latestRate * playEditor.getDuration()) / repeatOldDurationUS;
                } else if (temp > playEditor.getDuration() - (1 - repeatEndRate) * repeatOldDurationUS) {
                    index = (latestRate * playEditor.getDuration() - (repeatEndRate - repeatStartRate) * repeatOldDurationUS * 2) / repeatOldDurationUS;
                } else {
                    // Middle part: position 9000 is 4000 past the range end; since that exceeds
                    // one copy of 3000 it drops to 1000, and adding the range start of 2000 gives
                    // 0.3, the same point that position 6000 maps to.
                    long notTime = (long) (latestRate * playEditor.getDuration() - 1 * repeatEndRate * repeatOldDurationUS);
                    long realTime = notTime > (repeatEndRate - repeatStartRate) * repeatOldDurationUS ? (long) (notTime - (repeatEndRate - repeatStartRate) * repeatOldDurationUS) : notTime;
                    float all = realTime + repeatStartRate * repeatOldDurationUS;
                    index = all / repeatOldDurationUS;
                }
            }
        }
        previewView.setCurrentDuration(isUseInvert ? 1 - index : index);
    }

    /**
     * Stops preview work and the cursor timer; only setData starts the timer again.
     */
    public void recycle() {
        previewView.recycle();
        releaseTimer();
    }

    public void releaseTimer() {
        if (timer != null) {
            timer.unsubscribe();
            timer = null;
        }
    }

    /**
     * Drops every filter from the editor and the cache, stops the timer through recycle, then
     * plays the video.
     */
    public void cancelBtnClick() {
        playEditor.clearAllAnimationFilter();
        effectCache.clear();
        previewView.refreshEffectState();
        recycle();
        playVideo();
    }

    /**
     * Keeps the applied filters and only restarts playback.
     */
    public void saveBtnClick() {
        playVideo();
    }

    /**
     * Selects the tab whose name matches and deselects the rest, then reloads the list for it.
     */
    void clickStickerTab(String tabName) {
        currentTabName = tabName;
        for (int i = 0; i < tabRoot.getChildCount(); i++) {
            BBTabMenu btn = (BBTabMenu) tabRoot.getChildAt(i);
            btn.setSelected(btn.getName().equals(tabName));
        }
        refreshContent();
    }

    public int getMode() {
        return adapter.getMode();
    }

    /**
     * Removes filters last-in first-out: the newest entry leaves both the editor and effectCache,
     * and playback seeks to the point where it started.
     */
    @OnClick({R.id.beautify_effect_remove_btn})
    void clickRemove(View v) {
        if (!effectCache.isEmpty()) {
            EffectFilter effectFilter = effectCache.get(effectCache.size() - 1);
            int index = effectCache.size() - 1;
            playEditor.removeAnimationFilter(effectCache.get(index));
            effectCache.remove(index);
            if (effectCache.isEmpty()) {
                ViewHelper.setTextViewDrawable(removeBtn, 0, 0, 0, 0);
            }
            //seek到移除的动画效果的开始时间
            playEditor.seek(effectFilter.getStartTime() * 1000);

            previewView.refreshEffectState();
        }
    }

    /**
     * Both helpers do nothing before setData supplies an editor.
     */
    private void playVideo() {
        if (playEditor != null) {
            playEditor.play();
        }
    }

    private void pauseVideo() {
        if (playEditor != null) {
            playEditor.pause();
        }
    }

    private boolean mIsTranscoding = false;

    private boolean checkInvert(String path) {
        return true;
    }

}

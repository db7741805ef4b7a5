/*
 * A LinearLayout that hosts the clip-editing panel of a multi-clip video editor. It shows a
 * thumbnail strip with a playhead, or a single trim bar when there is only one clip, plus a cut
 * panel and a transition picker. setData supplies the activity whose editor and clip list every
 * other path reads, so it must run first; it also snapshots each clip's cut window and transition
 * and starts a 100 ms timer that moves the playhead with playback. Trims and transitions are
 * written into the editor's clips on a background thread, and cancel restores the snapshot only if
 * an edit was applied.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.common.utils.FileUtils;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFade;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionShutter;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.network.APICache;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.mice2020.adapters.ResSelectedListener;
import com.seltanex.soltefen.views.mice2020.adapters.VideoResAdapter;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4VideoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.ClipTotalAdapter;
import com.seltanex.soltefen.views.mice2020.camera.VideoDurationBar;
import com.seltanex.soltefen.views.mice2020.utils.BBClip;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BeautifyClipProcessView extends LinearLayout {
    /**
     * Period of the timer started in setData that calls refreshIndexCursor on the main thread.
     */
    public static final int PROGRESS_REFRESH_INTERVAL_MS = 100;
    @BindView(R.id.beautify_clip_bottom_nav_bar)
    View bottomNavBar;
    @BindView(R.id.beautify_clip_bottom_bar4Clip)
    ViewGroup mCutRoot;
    @BindView(R.id.beautify_clip_single_process_drag_bar)
    View singleDragBar;
    @BindView(R.id.beautify_clip_bottom_bar4Trans)
    ViewGroup mTransRoot;
    @BindView(R.id.beautify_clip_total_bar_root)
    ViewGroup totalProgressRoot;

    @BindView(R.id.beautify_clip_process_vdb)
    VideoDurationBar vdBar;

    @BindView(R.id.beautify_clip_total_process_drag_bar)
    View totalDragBar;

    @BindView(R.id.beautify_clip_single_process_bar)
    BeautifyClipCutView cutView;

    @BindView(R.id.beautify_clip_total_process_bar_rv)
    RecyclerView totalProcessRV;
    @BindView(R.id.beautify_clip_bottom_trans_rv)
    RecyclerView mTransRV;
    @BindView(R.id.trans_pb)
    View mTransPB;

    private MiceBeautify4VideoActivity activity;


    /**
     * Horizontal scroll of the thumbnail strip in pixels, summed from onScrolled deltas; it is the
     * left edge of the visible window in refreshIndexCursor and is reset together with
     * scrollToPosition(0) in refreshThumbs.
     */
    private int totalRVXScroll = 0;
    /**
     * True only when a drag on the strip paused video that was playing, so only that drag
     * schedules the automatic resume.
     */
    private boolean isUserPressRV = false;
    /**
     * Last progress ratio drawn; an unchanged ratio skips the relayout on the next timer tick.
     */
    private float latestRate;

    /**
     * Per-clip (cutStart, cutEnd) taken in setData, in clip order; applyClip(null, ...) writes
     * them back by position on cancel.
     */
    List<Pair<Long, Long>> cutDuration4Cancel = new ArrayList<>();
    /**
     * Per-clip transitions taken in setData, aligned with the clip list; applyTransitionList reads
     * entries from index 1, so the first clip's entry is never applied.
     */
    List<BBResServerBean> transitions4Cancel = new ArrayList<>();

    private Subscription timer;
    /**
     * Pending delayed resume after a strip drag; pauseVideo cancels it and its onCompleted clears
     * it.
     */
    private Subscription replaySub;
    /**
     * Set by applyClip once any cut or revert reaches the editor; cancelBtnClick reverts the
     * editor only when this is true.
     */
    private boolean isProcessed = false;
    public BeautifyClipProcessView(Context context) {
        super(context);
        init();
    }

    public BeautifyClipProcessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeautifyClipProcessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext())
                .inflate(R.layout.beautify_clip_process_view, this);
        ButterKnife.bind(this);

        // Gives the bottom spacer the system navigation bar height so the controls sit above it.
        ViewHelper.resetLayoutParams(findViewById(R.id.beautify_clip_bottom_nav_bar))
                .setHeight(DeviceUtils.getNavigationBarHeight(getContext()))
                .requestLayout();
        totalDragBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Playback pauses for the whole drag and resumes on UP or CANCEL; returning true
                // keeps MOVE events coming.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    pauseVideo();
                }
                // The bar's left margin follows the finger, shifted left by 11 dp and clamped to
                // 10 dp from the left and 32 dp from the right screen edge.
                int xMargin = (int) (event.getRawX() - DeviceUtils.dpToPx(10+1));
                if(xMargin < DeviceUtils.dpToPx(10)){
                    xMargin = DeviceUtils.dpToPx(10);
                }else if(xMargin > DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32)){
                    xMargin = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32);
                }

                ViewHelper.resetLayoutParams(totalDragBar)
                        .setLeftMargin(xMargin)
                        .requestLayout();

                /**
                 * 在这里seek
                 */
                if(activity.getEditor() != null) {
                    // Maps the margin to a time: scroll offset plus the bar's fraction of the
                    // track width (screen width minus 42 dp) times PROCESS_BAR_WIDTH, divided by
                    // the strip's full width and scaled by the editor duration. E.g. with 10 dp =
                    // 30 px, 32 dp = 96 px and a 1080 px screen, the track is 954 px, so a margin
                    // of 507 px is halfway and adds PROCESS_BAR_WIDTH/2 to the offset.
                    int total = totalProcessRV.computeHorizontalScrollOffset();
                    int max = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32) - DeviceUtils.dpToPx(10);
                    total += (int)((xMargin - DeviceUtils.dpToPx(10))/(float)max*ClipTotalAdapter.PROCESS_BAR_WIDTH);
                    int time = (int) ((float) total / totalAdapter.getTotalViewWidth() * activity.getEditor().getDuration());
                    activity.getEditor().seek(time);
                }

                int actionCode = event.getAction();
                if(actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL){
                    playVideo();
                }
                return true;
            }
        });
        singleDragBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    pauseVideo();
                }
                // Same clamp and time mapping as the strip's drag bar; it is visible only in
                // single-clip mode.
                int xMargin = (int) (event.getRawX() - DeviceUtils.dpToPx(10+1));
                if(xMargin < DeviceUtils.dpToPx(10)){
                    xMargin = DeviceUtils.dpToPx(10);
                }else if(xMargin > DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32)){
                    xMargin = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32);
                }

                ViewHelper.resetLayoutParams(singleDragBar)
                        .setLeftMargin(xMargin)
                        .requestLayout();

                if(activity.getEditor() != null) {
                    int total = totalProcessRV.computeHorizontalScrollOffset();
                    int max = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32) - DeviceUtils.dpToPx(10);
                    total += (int)((xMargin - DeviceUtils.dpToPx(10))/(float)max*ClipTotalAdapter.PROCESS_BAR_WIDTH);
                    int time = (int) ((float) total / totalAdapter.getTotalViewWidth() * activity.getEditor().getDuration());
                    activity.getEditor().seek(time);
                }
                int actionCode = event.getAction();
                if(actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL){
                    playVideo();
                }
                return true;
            }
        });

        ViewHelper.removeRecyclerViewAnim(totalProcessRV);
        totalProcessRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        totalProcessRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // pauseVideo returns true only if it actually stopped playback, so a drag over
                // already paused video does not restart it afterwards.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isUserPressRV = pauseVideo();
                }else{
                    // Reached on the first non-dragging state (settling or idle); the flag is
                    // cleared at once so only one resume is scheduled, and a new drag within 1200
                    // ms cancels it through pauseVideo.
                    if(isUserPressRV){
                        isUserPressRV = false;

                        replaySub = Single.just(0).delay(1200, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseRxSubscriber(){

                                    @Override
                                    public void onNext(Object o) {
                                        activity.getEditor().resume();
                                    }

                                    @Override
                                    public void onCompleted() {
                                        replaySub = null;
                                    }
                                });
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept here because refreshIndexCursor needs the current offset on every tick.
                totalRVXScroll += dx;
            }
        });
        totalAdapter = new ClipTotalAdapter();
        totalAdapter.transitionBarClickListener = new BeautifyClipItemView.TransitionBarClickListener(){
            @Override
            public void onClick(int position, BBClip bbData) {
                // When the item passes no clip, it is looked up by position in the adapter data.
                if(bbData == null && position < totalAdapter.getItemCount()){
                    bbData = totalAdapter.mData.get(position);
                }
                if(bbData != null){
                    onTransControlBarClick(bbData);
                }
            }
        };

        totalAdapter.clipSelectedListener = new DataCallback<Integer>() {
            @Override
            public void dataLoadSuccess(Integer data, Object... ext) {
                onClipClick(data);
            }

            @Override
            public void dataLoadFail(Object... ext) {
            }
        };

        totalProcessRV.setAdapter(totalAdapter);

        cutView.cutListener = new BeautifyClipCutView.ClipCutListener() {
            @Override
            public void needRefreshClipCutState(BBClip bbData) {
                // Thumbnails are rebuilt from the new cut values first, then only this clip's trim
                // is pushed to the editor.
                refreshThumbs();
                applyClip(bbData, null);

            }
            /**
             * 在用户拖动过程中的一些UI交互
             * 1、暂停播放
             * 2、拖动时进度跟随拖动态度（seek）
             */
            @Override
            public void onClipDragging(boolean isDragStart, BBClip bbData) {
                pauseVideo();
                // Seeks to the dragged cut edge of this clip, offset from the clip's start on the
                // timeline and moved 100 past it. The clip starts after the cut lengths of the
                // clips before it, less 1 s for each transition up to it, as in seekToClipStart.
                long time = isDragStart?bbData.getCutStartTime():bbData.getCutEndTime();
                List<BBClip> bbClips = activity.getEnterBean().videos.getClipList();
                long clipStart = 0;
                for(int i=0; i<bbData.getIndex() && i+1<bbClips.size(); i++){
                    clipStart += bbClips.get(i).getDurationAfterCut("US") - (bbClips.get(i+1).getTransition() != null ? 1000000 : 0);
                }

                activity.getEditor().seek(clipStart+time+100);
            }
        };

        initTransition();
    }

    /**
     * Sets up the transition picker with a leading "none" entry; a pick goes to
     * onTransitionSelected, which passes null for "none".
     */
    private void initTransition() {
        mTransRV.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        VideoResAdapter adapter = new VideoResAdapter("trans");
        adapter.setShowNoneBtn(true);
        adapter.setListener(new ResSelectedListener() {
            @Override
            public void onResSelected(BBResServerBean bbResult) {
                onTransitionSelected(bbResult);
            }
        });
        mTransRV.setAdapter(adapter);
    }

    /**
     * Entry point that binds the panel to an activity; it can run again and resets the processed
     * flag, the snapshots and the timer each time.
     */
    public void setData(MiceBeautify4VideoActivity activity){
        this.activity = activity;
        isProcessed = false;

        //视频总时长
        vdBar.setDuration(activity.getEnterBean().getVideoDuration()/1000L);
        //视频缩略图
        totalAdapter.setData(activity.getEnterBean().videos, activity.getThumbnailFetcher());

        // With no clip selected yet, clip 0 is selected, the editor seeks to its start and its cut
        // panel opens.
        if(totalAdapter.getCurrentSelectedClipIndex() == null){
            onClipClick(0);
        }


        // One clip has no strip to scroll, so the trim bar carries its own playhead and moves up 5
        // dp.
        if(activity.getEnterBean().videos.onlyAClip()){
            //只有一个clip时隐藏总进度UI
            totalProgressRoot.setVisibility(GONE);
            singleDragBar.setVisibility(View.VISIBLE);
            ViewHelper.resetLayoutParams(cutView).setTopMargin(DeviceUtils.dpToPx(5))
                    .requestLayout();
        }else{
            totalProgressRoot.setVisibility(View.VISIBLE);
            singleDragBar.setVisibility(View.GONE);
            ViewHelper.resetLayoutParams(cutView).setTopMargin(0)
                    .requestLayout();
        }

        // Snapshot of the state before editing, in clip order, used only if the user cancels after
        // applying changes.
        cutDuration4Cancel.clear();
        transitions4Cancel.clear();

        for(BBClip data : activity.getEnterBean().videos.getClipList()){
            cutDuration4Cancel.add(new Pair<>(data.getCutStartTime(), data.getCutEndTime()));
            transitions4Cancel.add((BBResServerBean) data.getTransition());
        }

        // Releasing first keeps a repeated setData from leaving two timers running.
        releaseTimer();
        // interval emits off the main thread; observeOn moves each tick to the main thread because
        // the handler changes layout params.
        timer = Observable.interval(PROGRESS_REFRESH_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        refreshIndexCursor();
                    }
                });

        // Covers the case where a selection already existed, so the trim bar still gets clip 0.
        if(activity.getEnterBean().videos.onlyAClip()){
            cutView.setData(0, totalAdapter.getDataWithPosition(0), activity.getThumbnailFetcher());
        }
    }

    /**
     * 计算方法：
     * 总进度计算：
     * 1、根据当前播放的播放时间计算，得到当前clip、当前进度（相较于前一个clip的时间
     * 2、遍历上一步得到的clip前的所有clip，计算总时长，并算出当前clip播放到的时间
     * 3、在缩略图列表中计算立即的偏移像素量
     */
    private void refreshIndexCursor() {
        // Nothing is drawn while the editor is paused, so the drag handlers own the playhead then.
        if(activity == null || totalAdapter.mData == null || activity.getEditor().isPaused()){
            return;
        }
        // Single-clip mode: the ratio of play position to editor duration is placed on the kept
        // part of the trim bar. E.g. a 10000 ms clip cut to 2000–7000 with PROCESS_BAR_WIDTH 900
        // gives costX 180 and a kept width of 450; at ratio 0.4 addX is 180 and the margin is 360
        // px plus 10 dp.
        if(totalProgressRoot.getVisibility() == GONE){
            BBClip bbData = cutView.getData();
            float rate = (float) activity.getEditor().getCurrentPlayPosition()/activity.getEditor().getDuration();
            // A negative ratio or exactly 1 is skipped and the bar keeps its last place.
            if(rate != latestRate && !(rate < 0) && rate != 1 && bbData != null) {
                latestRate = rate;
                long cs = bbData.getCutStartTime("MS");

                //算出舍去多少
                int costX = (int) ((float) cs / bbData.getDuration("MS")
                        * ClipTotalAdapter.PROCESS_BAR_WIDTH);

                int addX = (int) (rate * ((int) ((float) (bbData.getCutEndTime("MS") - cs) / bbData.getDuration("MS")
                        * ClipTotalAdapter.PROCESS_BAR_WIDTH)));

                int pos = costX + addX;

                ViewHelper.resetLayoutParams(singleDragBar)
                        .setLeftMargin(pos + DeviceUtils.dpToPx(10))
                        .requestLayout();
            }
            return;
        }


        // Editor time, in the same microseconds as getDurationAfterCut("US").
        long currentPosition = activity.getEditor().getCurrentPlayPosition();
        long realToalDuration = 0;
        int index = -1;

        List<BBClip> clips = null;
        try {
            clips = activity.getEnterBean().videos.getClipList();
        }catch (Throwable t){

        }
        if(clips == null || clips.isEmpty()){
            return;
        }
        // Milliseconds; multiplied by 1000 below to compare with microsecond clip lengths.
        int fastMoveFramsMs = 3000;

        long elaspeTime = 0;
        long compareTime = 0;
        long transitinCostTime = 0;
        long transitionTime4Draw = 0;
        long oneSTransition = 1000000;
        long halfSTransition = 500000;
        // Each transition overlaps its two clips by 1 s, counted as half a second from each. A
        // clip loses 1 s when both it and the next clip carry a transition, 0.5 s when only one
        // does, and none otherwise.
        for(int i=0; i<clips.size(); i++){
            BBClip bbData = clips.get(i);
            BBClip next = null;
            if(i < clips.size() - 1){
                next = clips.get(i + 1);
            }
            long cost = bbData.getDurationAfterCut("US");
            if(bbData.getTransition() != null && next != null && next.getTransition() != null){
                transitinCostTime = oneSTransition;
            }else if(bbData.getTransition() != null || (next != null && next.getTransition() != null)){
                transitinCostTime = halfSTransition;
            }else{
                transitinCostTime = 0;
            }
            cost = cost - transitinCostTime;

            //短于3秒的clip按3秒计算
            boolean isShort = cost < fastMoveFramsMs*1000;

            // Running end time of this clip on the editor's timeline after overlaps.
            compareTime +=  cost;

            // The first clip whose end passes the play position is the current one; index stays
            // set so later clips don't replace it.
            if(currentPosition < compareTime && index < 0){
                if(isShort){
                    // A short clip is stretched to 3 s on the strip, so its elapsed time is scaled
                    // the same way. E.g. 1 s into a 2 s clip becomes 1.5 s.
                    long curClipCurPos = currentPosition - (compareTime-cost);
                    elaspeTime = (long) ((float) curClipCurPos /cost*fastMoveFramsMs*1000);
                }else{
                    elaspeTime = currentPosition - (compareTime-cost);
                }
                // Adds the drawn length of all earlier clips to get the position on the strip's
                // time scale.
                elaspeTime += transitionTime4Draw;

                index = i;
                //不退出避免realToalDuration计算不全
            }

            // Drawn total, with every short clip counted as 3 s. E.g. clips of 2 s and 5 s at
            // position 4 s: clip 1 has 2 s elapsed plus 3 s drawn before it, so 5/8 and ratio
            // 0.625.
            realToalDuration += isShort?fastMoveFramsMs*1000:cost;

            transitionTime4Draw += isShort?fastMoveFramsMs*1000:cost;

        }

        float rate = (float)elaspeTime / realToalDuration;
        if(rate != latestRate && !(rate < 0) && rate != 1) {
            latestRate = rate;
            //整个列表
            int lastWidth = (int) (totalAdapter.getTotalViewWidth() * rate);
            //当前屏幕
            int screenTotalLeft = totalRVXScroll;
            // The visible window is PROCESS_BAR_WIDTH wide starting at the tracked scroll offset.
            int screenTotalRight = totalRVXScroll + ClipTotalAdapter.PROCESS_BAR_WIDTH;
            //计算当前指针是否在屏幕内。
            //如果在屏幕内，则不动屏幕
            //如果在左边，则屏幕移动至与指针在左边界齐平
            //如果在右边，则屏幕移动至与指针在右边界齐平
            int costX = 0;
            // A cursor left of the window scrolls the strip so it sits on the left edge, and one
            // past the right edge scrolls it onto the right edge; inside the window the strip
            // stays put.
            if(lastWidth < screenTotalLeft){
                costX = lastWidth - screenTotalLeft;
                totalProcessRV.scrollBy(costX, 0);
                screenTotalLeft = lastWidth;
            }else if(lastWidth > screenTotalRight){
                costX = lastWidth - screenTotalRight;
                totalProcessRV.scrollBy(costX, 0);
                screenTotalLeft += costX;
            }
            // Leaves the cursor's offset inside the visible window, shifted by the 10 dp inset
            // that the drag handlers also use.
            costX = (int) ((float)(lastWidth-screenTotalLeft)/ClipTotalAdapter.PROCESS_BAR_WIDTH*ClipTotalAdapter.PROCESS_BAR_WIDTH) + DeviceUtils.dpToPx(10);
            ViewHelper.resetLayoutParams(totalDragBar).setLeftMargin(costX).requestLayout();
        }
    }

    /**
     * A null index clears the selection without seeking; in every case the transition panel
     * closes, since only one of the two panels is shown.
     */
    private void onClipClick(final Integer index) {
        if(index != null){
            pauseVideo();
            seekToClipStart(index);
        }
        totalAdapter.setSelectedClipIndex(index);
        if(totalAdapter.getCurrentSelectedClipIndex() != null){
            cutView.setData(0, totalAdapter.getDataWithPosition(index), activity.getThumbnailFetcher());
            // INVISIBLE rather than GONE keeps the panel's space, so the layout below does not
            // jump.
            mCutRoot.setVisibility(View.VISIBLE);
        }else{
            mCutRoot.setVisibility(View.INVISIBLE);
        }
        mTransRoot.setVisibility(View.GONE);
    }

    /**
     * With a clip, only that clip's trim goes to the editor and the transitions come from the
     * current adapter data; with null, every clip returns to the setData snapshot. The callback
     * runs on the UI thread after the editor is updated.
     */
    private void applyClip(BBClip bbData, final Handler.Callback callback) {
        isProcessed = true;
        activity.showWaitingUncancelDialog();
        pauseVideo();
        ThreadHelper.runOnPrimeThread(() -> {
            //先保存音量，applySourceChange后再恢复
            int mainStreamVolume = activity.getMainStreamVolume();
            int musicVolume = activity.getMusicVolume();
            // Editor clips are reached by the same index as the BBClip list, so both lists must
            // stay in the same order and length.
            List<AliyunClip> clips = activity.getEditor().getSourcePartManager().getAllClips();

            List<BBResServerBean> transitions = null;
            if(bbData != null){
                AliyunVideoClip aliyunClip = ((AliyunVideoClip) clips.get(bbData.getIndex()));
                // The editor clip's window is the source start plus the cut offsets, in
                // milliseconds.
                aliyunClip.setStartTime(bbData.getStartTime("MS") + bbData.getCutStartTime("MS"));
                aliyunClip.setEndTime(bbData.getStartTime("MS") + bbData.getCutEndTime("MS"));

                transitions = new ArrayList<>();
                for(BBClip clip : totalAdapter.mData){
                    transitions.add((BBResServerBean) clip.getTransition());
                }
            }else {
                // Revert path: the cut values are written back into the BBClips and into the
                // editor clips together, so the strip and playback agree.
                int p = 0;
                for (BBClip data : totalAdapter.mData) {
                    data.setCutStartTime(cutDuration4Cancel.get(p).first);
                    data.setCutEndTime(cutDuration4Cancel.get(p).second);

                    AliyunVideoClip aliyunClip = ((AliyunVideoClip) clips.get(p));
                    aliyunClip.setStartTime(data.getStartTime("MS") + data.getCutStartTime("MS"));
                    aliyunClip.setEndTime(data.getStartTime("MS") + data.getCutEndTime("MS"));
                    p++;
                }

                transitions = transitions4Cancel;
            }

            //先刷新Clip，再设置转场
            activity.getEditor().applySourceChange();
            applyTransitionList(transitions);

            activity.setMainStreamVolume(mainStreamVolume);
            activity.setMusicVolume(musicVolume);
            // UI work runs after the editor update: the picker is refreshed, the dialog closes and
            // playback restarts, jumping to the edited clip's start when one clip was trimmed.
            ThreadHelper.runOnUIThread(() -> {
                mTransRV.getAdapter().notifyDataSetChanged();
                mTransRV.scrollToPosition(0);
                activity.hideProgressDialog();
                playVideo();
                if(bbData != null) {
                    seekToClipStart(bbData.getIndex());
                    activity.getEditor().resume();
                }

                if(callback != null){
                    callback.handleMessage(null);
                }
            });
        });




    }

    private void onTransControlBarClick(final BBClip bbClip) {
        // The selected transition index is the index of the later clip of the pair;
        // onTransitionSelected subtracts one to get the earlier clip.
        totalAdapter.setSelectedTransition(bbClip.getIndex());
        if(totalAdapter.hasSelectedTransition()){
            pauseVideo();
            mCutRoot.setVisibility(View.GONE);
            mTransRoot.setVisibility(View.VISIBLE);
            // The list is loaded from the local cache and from the server at the same time; either
            // result fills the list through processTransData, and a failure on both leaves the
            // loading view as it is.
            ThreadHelper.runOnPrimeThread(() -> {
                APICache.query("api_trans", new DataCallback<String>() {
                    @Override
                    public void dataLoadSuccess(String data, Object... ext) {
                        if(!TextUtils.isEmpty(data)){
                            BBResServerAPI returnResult = Global.getGson().fromJson(data, BBResServerAPI.class);
                            // A cached copy is used only while the list holds fewer than two
                            // items, so it does not overwrite a list already filled.
                            if(returnResult != null && returnResult.getList() != null && mTransRV.getAdapter().getItemCount() < 2) {
                                ThreadHelper.runOnUIThread(() -> {
                                    processTransData(bbClip, returnResult);
                                });
                            }
                        }
                    }

                    @Override
                    public void dataLoadFail(Object... ext) {

                    }
                });
            });
            MediaProcessFactory.getTransition(new THDataCallback<BBResServerAPI>() {
                @Override
                public void dataLoadSuccess(int code, BBResServerAPI data) {
                    processTransData(bbClip, data);
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {

                }
            });
        }else{
            // Selecting the same transition again clears the selection, so both panels close and
            // playback resumes.
            playVideo();
            mCutRoot.setVisibility(View.INVISIBLE);
            mTransRoot.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or missing list is ignored; otherwise the picker marks the clip's current
     * transition and starts a local fetch for every item to show its download state.
     */
    final void processTransData(BBClip bbClip, BBResServerAPI returnResult){
        if(returnResult != null && returnResult.getList() != null && !returnResult.getList().isEmpty()){
            mTransPB.setVisibility(View.GONE);
            mTransRV.setVisibility(View.VISIBLE);
            ((VideoResAdapter) mTransRV.getAdapter())
                    .setCurrentRes(bbClip.getTransition() != null?(BBResServerBean) bbClip.getTransition():null);
            ((VideoResAdapter) mTransRV.getAdapter()).setData(returnResult.getList());
            mTransRV.getAdapter().notifyDataSetChanged();

            for (BBResInterface bbResServerBean : returnResult.getList()) {
                VideoResourceHelper.INSTANCE.getLocalResFromServer(bbResServerBean, new VideoResourceHelper.VideoResProcessListener() {
                    @Override
                    public void onVideoResStateChanged(BBResInterface bbResServerBean, int state, String msg, float prog) {
                        // Download states: 200 done (task removed), 400 failed (progress -1, which
                        // onTransitionSelected uses to reset the task), anything else a progress
                        // value.
                        if(state == 200){
                            ((VideoResAdapter) mTransRV.getAdapter()).removeDownloadTask(bbResServerBean.getFId());
                        }else if(state == 400){
                            ((VideoResAdapter) mTransRV.getAdapter()).addDownloadTask(bbResServerBean.getFId(), -1);
                        }else{
                            ((VideoResAdapter) mTransRV.getAdapter()).addDownloadTask(bbResServerBean.getFId(), prog);
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies the picked transition between clip clipIndex and clipIndex+1. Both clips must keep
     * at least TRANSITION_MIN_DURATION ms after cutting, or a toast is shown and nothing changes.
     * E.g. selected index 2 checks clips 1 and 2.
     */
    private void onTransitionSelected(final BBResServerBean bbResult){
        if(totalAdapter.getSelectedTransition() == null){
            return;
        }
        int clipIndex = totalAdapter.getSelectedTransition() - 1;

        final BBClip bbClip = activity.getEnterBean()
                .videos.getClipList().get(clipIndex+1);
        if(bbClip == null || bbClip.getDurationAfterCut("MS") < TRANSITION_MIN_DURATION) {
            THToast.show(R.string.transition_duration_less);
            return;
        }
        try {
            BBClip preClip = activity.getEnterBean()
                    .videos.getClipList().get(clipIndex);
            if(preClip == null || preClip.getDurationAfterCut("MS") < TRANSITION_MIN_DURATION){
                THToast.show(R.string.transition_duration_less);
                return;
            }
        }catch (Throwable t){

        }

        // The "none" entry clears the transition at once, with no download.
        if(bbResult == null){
            bbClip.setTransition(null);
            ((MiceBeautify4VideoActivity) getContext()).applyTransition(clipIndex, null, true, null);
            refreshThumbs();
        }else {
            Float has = ((VideoResAdapter) mTransRV.getAdapter()).getDownloadTaskProgress(bbResult.getFId());
            // A negative progress marks an earlier failed download; resetting the task lets the
            // fetch start over.
            if(has != null && has < 0){
                VideoResourceHelper.INSTANCE.resetTask(bbResult.getFilePathUrl());
            }
            VideoResourceHelper.INSTANCE.getLocalResFromServer(bbResult, new VideoResourceHelper.VideoResProcessListener() {
                @Override
                public void onVideoResStateChanged(BBResInterface bbResServerBean, int state, String msg, float prog) {
                    if(state == 200){
                        ((VideoResAdapter) mTransRV.getAdapter()).removeDownloadTask(bbResServerBean.getFId());
                        ((MiceBeautify4VideoActivity) getContext()).showWaitingUncancelDialog();
                        ThreadHelper.runOnPrimeThread(() -> {
                            // The transition is stored on the clip first; it is sent to the editor
                            // only if the selected entry still carries a transition with the same
                            // id, otherwise the dialog just closes.
                            bbClip.setTransition(bbResult);
                            if(bbResult == null){
                                ((MiceBeautify4VideoActivity) getContext()).hideProgressDialog();
                            }else if(
                                    totalAdapter.getSelectedBean() != null
                                    && totalAdapter.getSelectedBean().getTransition() != null
                                    && ((BBResServerBean) totalAdapter.getSelectedBean().getTransition()).getFId() == bbResult.getFId()){
                                ((MiceBeautify4VideoActivity) getContext()).applyTransition(clipIndex, getTransitionBeanByName(bbResult), true, new BBSimpleCallback<Object>() {
                                    @Override
                                    public void onCallback(Object msg) {
                                        refreshThumbs();
                                    }
                                });
                            }else{
                                ThreadHelper.runOnUIThread(() -> {
                                    ((MiceBeautify4VideoActivity) getContext()).hideProgressDialog();
                                });
                            }
                        });

                    }else if(state == 400){
                        ((VideoResAdapter) mTransRV.getAdapter()).addDownloadTask(bbResServerBean.getFId(), -1f);
                    }else{
                        ((VideoResAdapter) mTransRV.getAdapter()).addDownloadTask(bbResServerBean.getFId(), prog);
                    }
                }
            });
        }
    }

    /**
     * Writes list entry i to clip i for every clip after the first, using null when the list is
     * null or too short, and puts the matching effect in the editor's slot i-1, which sits between
     * clips i-1 and i.
     */
    private void applyTransitionList(List<BBResServerBean> transitionList){
        List<BBClip> clips = null;
        try {
            clips = activity.getEnterBean().videos.getClipList();
        }catch (Throwable t){

        }
        if(clips == null || clips.isEmpty()){
            return;
        }
        for(int i=1; i<clips.size(); i++){
            BBResServerBean transition = null;
            if(transitionList != null && i < transitionList.size()){
                transition = transitionList.get(i);
            }
            BBClip clip = clips.get(i);
            clip.setTransition(transition);
            TransitionBase transitionBase = getTransitionBeanByName((BBResServerBean) clip.getTransition());
            if(transitionBase != null){
                // 1000000 µs gives the 1 s overlap that the playhead and seek math subtract for
                // each transition.
                transitionBase.setOverlapDuration(1000000);
            }
            // A null effect (no transition, or a missing file) clears the editor slot.
            activity.getEditor().setTransition(i - 1, transitionBase);
        }
    }

    final TransitionBase getTransitionBeanByName(BBResServerBean localBBResServerBean){
        TransitionBase transitionFade = null;
        if(localBBResServerBean == null){
            return null;
        }
        // Two names map to built-in effects; the shutter uses 0.1 line width and orientation 0.
        switch (localBBResServerBean.getName()) {
            case "Fade":
                transitionFade = new TransitionFade();
                break;
            case "Horizontal Bars":
                transitionFade = new TransitionShutter();
                ((TransitionShutter) transitionFade).setLineWidth(0.1f);
                ((TransitionShutter) transitionFade).setOrientation(0);
                break;
            default:
                // Any other name is loaded from its downloaded file; if the file does not exist,
                // null is returned and the slot is cleared.
                String transitionPath = localBBResServerBean.getFinalLocalFilePath();
                if(FileUtils.isFileExists(transitionPath)) {
                    transitionFade = new TransitionBase(transitionPath);
                }
                break;
        }

        return transitionFade;
    }

    public void refreshThumbs() {
        // Uses the cut duration, so trims and overlaps change the bar's length.
        vdBar.setDuration(activity.getEnterBean().getVideoCutDuration("MS"));
        // Reset along with scrollToPosition(0) below, so the tracked offset matches the strip.
        totalRVXScroll = 0;
        totalAdapter.setData(activity.getEnterBean().videos, activity.getThumbnailFetcher());
        totalAdapter.notifyDataSetChanged();
        totalProcessRV.scrollToPosition(0);
    }
    private void playVideo(){
        activity.getEditor().play();
    }

    private boolean pauseVideo(){
        // Cancelling the pending resume first stops a resume scheduled after a strip drag from
        // restarting playback that was just paused.
        if(replaySub != null){
            replaySub.unsubscribe();
            replaySub = null;
        }
        if(activity.getEditor().isPlaying()){
            activity.getEditor().pause();
            return true;
        }
        return false;
    }

    /**
     * Seeks to a clip's start on the editor timeline. E.g. clips of 4000 and 3000 ms with a
     * transition on clip 1: index 1 gives 4000 − 1000 + 50 = 3050 ms, so it seeks to 3050000.
     */
    private void seekToClipStart(int clipIndex){
        List<AliyunClip> allClip = activity.getEditor().getSourcePartManager().getAllClips();
        long costTotal = 0;
        // Lengths come from the editor clips, which applyClip sets in milliseconds.
        for(int i=0; i<allClip.size(); i++){
            if(i < clipIndex){
                AliyunVideoClip clip = (AliyunVideoClip) allClip.get(i);
                costTotal += (clip.getEndTime()-clip.getStartTime());
            }else {
                break;
            }
        }
        // Each transition up to and including this clip overlaps its neighbours by 1 s.
        List<BBClip> bbClips = activity.getEnterBean().videos.getClipList();
        for(int i=1; i<=clipIndex && i<bbClips.size(); i++){
            if(bbClips.get(i).getTransition() != null){
                costTotal -= 1000;
            }
        }
        // The extra 50 ms puts the seek inside the clip instead of on its boundary.
        long offset = 50;
        costTotal += offset;
        // Milliseconds to the editor's microseconds; the result is clamped to the editor duration.
        costTotal = costTotal*1000;

        if(costTotal > activity.getEditor().getDuration()){
            costTotal = activity.getEditor().getDuration();
        }
        activity.getEditor().seek(costTotal);
    }

    /**
     * Returns null when there is no adapter or the index is past the end.
     */
    public BBClip getBBDataByIndex(int index){
        return totalAdapter == null || index >= totalAdapter.getItemCount()?null:totalAdapter.getDataWithPosition(index);
    }

    public void recycle(){
        releaseTimer();
        cutView.recycle();
    }

    public void recycleAdapterData(){
        if(totalAdapter != null && totalAdapter.mData != null) {
            totalAdapter.recycle();
        }
    }

    /**
     * Clears the field, so calling it again does nothing.
     */
    public void releaseTimer() {
        if(timer != null){
            timer.unsubscribe();
            timer = null;
        }
    }

    /**
     * Clears both selections; when no edit was applied since setData it only resumes playback,
     * otherwise it restores the snapshot through applyClip and hides the panels in its callback.
     * The timer stops at once in both cases.
     */
    public void cancelBtnClick(){
        if(totalAdapter != null) {
            totalAdapter.setSelectedTransition(null);
            totalAdapter.setSelectedClipIndex(null);
        }
        mTransRV.getAdapter().notifyDataSetChanged();
        if(!isProcessed) {
            playVideo();
            recycleAdapterData();
            mCutRoot.setVisibility(View.INVISIBLE);
            mTransRoot.setVisibility(View.GONE);
        }else{
            applyClip(null, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    recycleAdapterData();
                    mCutRoot.setVisibility(View.INVISIBLE);
                    mTransRoot.setVisibility(View.GONE);
                    return false;
                }
            });
        }
        recycle();
    }

    /**
     * Keeps the edits already sent to the editor; it clears the selections, hides both panels and
     * resumes playback, and leaves the timer running.
     */
    public void saveBtnClick(){
        mCutRoot.setVisibility(View.INVISIBLE);
        mTransRoot.setVisibility(View.GONE);
        if(totalAdapter != null) {
            totalAdapter.setSelectedTransition(null);
            totalAdapter.setSelectedClipIndex(null);
        }
        mTransRV.getAdapter().notifyDataSetChanged();
        playVideo();
    }

    /**
     * Milliseconds, compared with getDurationAfterCut("MS"); just over the 1 s overlap each
     * transition takes.
     */
    private final int TRANSITION_MIN_DURATION = 1100;
    /**
     * Thumbnail strip adapter, created in init and rebound with clip data in setData and
     * refreshThumbs.
     */
    ClipTotalAdapter totalAdapter;
}

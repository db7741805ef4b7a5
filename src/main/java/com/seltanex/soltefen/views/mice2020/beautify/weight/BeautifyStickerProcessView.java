/*
 * A panel that sets when a sticker appears in a video and for how long. It inflates its layout and
 * binds views with ButterKnife. setData must run before any touch or callback, since they all
 * dereference activity. A 100 ms Rx interval polls the editor's play position and moves the drag
 * bar to match. Dragging the bar does the reverse and seeks the editor. Clip-cut callbacks write
 * the cut range back to the sticker controller as a start time and a duration. recycle stops the
 * timer and clears activity.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4VideoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.views.mice2020.camera.VideoDurationBar;
import com.seltanex.soltefen.views.mice2020.utils.BBClip;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BeautifyStickerProcessView extends LinearLayout {
    MiceBeautify4VideoActivity activity;
    @BindView(R.id.sticker_process_vdb)
    VideoDurationBar vdb;
    @BindView(R.id.sticker_process_bccv)
    BeautifyClipCutView previewView;
    @BindView(R.id.sticker_process_drag_bar)
    View dragBar;

    public BeautifyStickerProcessView(Context context) {
        super(context);
        init();
    }

    public BeautifyStickerProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeautifyStickerProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.beautify_sticker_process_view, this);
        ButterKnife.bind(this);

        // Cuts shorter than 1500 are refused, in the same units as the clip's cut times.
        previewView.setMIN_CLIP_DURATION_LIMIT(1500L);
        previewView.cutListener = new BeautifyClipCutView.ClipCutListener() {
            @Override
            public void needRefreshClipCutState(BBClip bbClip) { //clip修改
                activity.getMSticker().mController.setPasterStartTime(bbClip.getCutStartTime());
                // The duration is end minus start, so a cut from 2000 to 5000 gives start 2000 and
                // duration 3000.
                activity.getMSticker().mController.setPasterDuration(bbClip.getCutEndTime()-bbClip.getCutStartTime());
            }

            @Override
            public void onClipDragging(boolean isLeft, BBClip bbClip) { //滑动中
                // Playback is paused before the seek so the preview stays on the handle's edge:
                // the left handle shows the start and the right handle shows the end.
                activity.getEditor().pause();
                activity.getEditor().seek(isLeft ? bbClip.getCutStartTime() : bbClip.getCutEndTime());
            }
        };

        findViewById(R.id.sticker_process_drag_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Pausing on touch down keeps playback from moving the bar while the
                        // finger holds it.
                        activity.getEditor().pause();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The track width is the screen width minus 42 dp. The margin is the raw X
                        // minus 11 dp, clamped to the range 0 to maxWidth.
                        int maxWidth = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(42);
                        int leftMargin = (int) (event.getRawX() - DeviceUtils.dpToPx(11));
                        if (leftMargin < 0)
                            leftMargin = 0;
                        else if (leftMargin > maxWidth)
                            leftMargin = maxWidth;
                        ViewHelper.resetLayoutParams(dragBar)
                                .setLeftMargin(leftMargin)
                                .requestLayout();

                        // The seek time is proportional to the bar position. With maxWidth 1000,
                        // margin 250 and duration 20000, it seeks to 5000.
                        activity.getEditor().seek((long) ((float)leftMargin / (float)maxWidth * (float)activity.getEditor().getDuration()));
                        break;
                }
                // Returning true consumes ACTION_DOWN, so the later MOVE events reach this
                // listener.
                return true;
            }
        });
    }

    public void setData(MiceBeautify4VideoActivity activity, BBStickerV2CoreBean sticker){
        this.activity = activity;
        activity.stickerRoot.setVisibility(VISIBLE);

        activity.getEditor().pause();
        // The duration bar receives the editor duration divided by 1000, so 15000 becomes 15.
        long duration = activity.getEditor().getDuration() / 1000;
        vdb.setDuration(duration);

        // The clip runs from 0 to the videos' cut duration and uses only the first clip's local
        // path.
        BBClip clip = new BBClip(activity.getEnterBean().videos.getClipList().get(0).getLocalPath(), 0, activity.getEnterBean().videos.getCutDuration(null));
        previewView.setData(0, clip, activity.getThumbnailFetcher());

        // The old timer is released first so repeated setData calls do not stack intervals.
        releaseTimer();
        // Rx interval ticks off the main thread, so observeOn moves each tick to the main thread
        // before views are touched.
        timer = Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        refreshIndexCursor();
                    }
                });
    }

    @OnClick(R.id.sticker_process_cancel_btn)
    void clickCancel(View v){
        cancelBtnClick();
    }

    @OnClick(R.id.sticker_process_delete_btn)
    public void clickDelete(View v){
        // The paster is removed only when a sticker exists, but edit mode is left either way.
        if(activity.getMSticker()!=null){
            activity.getMSticker().removePaster();
        }
        activity.processSpecialEditMode(0);
    }

    @OnClick(R.id.sticker_process_save_btn)
    void clickSave(View v){
        saveBtnClick();
    }

    /**
     * Leaving the sticker mode (processSpecialEditMode(0)) recycles this panel, which stops the
     * timer and nulls activity; cancel also recycles it itself.
     */
    public void cancelBtnClick(){
        play();
        activity.processSpecialEditMode(0);
        recycle();
    }

    public void saveBtnClick(){
        play();
        activity.processSpecialEditMode(0);
    }

    private void play(){
        activity.getEditor().play();
    }

//-----------------------------------------------VideoDurationBar 刷新游标------------------------------------------------//
    private float latestRate;
    private Subscription timer;  // 更新进度游标Timer
    private void refreshIndexCursor(){
        // Ticks that arrive without an editor are skipped.
        if(activity.getEditor()==null) return;

        float rate = activity.getEditor().getCurrentPlayPosition() / (float)activity.getEditor().getDuration();
        // An unchanged rate, as while paused, skips the layout request on every 100 ms tick.
        if(rate==latestRate)return;

        latestRate = rate;
        int maxWidth = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(42);
        // This uses the same maxWidth as the drag handler, so the cursor and seeks agree. A rate
        // of 0.25 on a width of 1000 gives margin 250.
        ViewHelper.resetLayoutParams(dragBar)
                .setLeftMargin((int) (rate * maxWidth))
                .requestLayout();
    }

    public void recycle() {
        // With activity already null, recycle does nothing, so calling it twice is harmless.
        if(activity==null)return;
        previewView.recycle();
        releaseTimer();
        activity = null;
    }

    public void releaseTimer(){
        if(timer!=null){
            // Unsubscribing stops the interval, and nulling the field lets releaseTimer run again
            // safely.
            timer.unsubscribe();
            timer = null;
        }
    }
}

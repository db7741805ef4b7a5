/*
 * Bottom panel that lets the user pick a video template (MV) from a horizontal list, download it,
 * apply it to the host activity's editor, and optionally pick which part of the video the template
 * covers. Selecting an item calls applyMV, which first undoes the current template, then waits for
 * the resource download and hands off to trulyApplyMV and applyEffect. In cut mode,
 * BeautifyClipCutView supplies a start time, and applyCut trims the editor's clips to that window,
 * while cancelCut restores them. setData must run before any selection, because nearly every path
 * dereferences activity; recycle drops that reference again. Save commits the effect to the
 * activity, and cancel restores the template and start time captured when the panel or cut view
 * was opened.
 */
package com.seltanex.soltefen.views.mice2020.beautify.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.editor.EffectType;
import com.aliyun.svideo.base.Form.AspectForm;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;
import com.aliyun.svideo.editor.util.EditorCommon;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4VideoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAspect;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface;
import com.seltanex.soltefen.views.mice2020.beautify.beans.MVCoversAdapter;
import com.seltanex.soltefen.views.mice2020.utils.BBClip;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;

public class BeautifyMVProcessView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.beautify_mv_title_tv)
    TextView titleTV;
    @BindView(R.id.beautify_mv_close_btn)
    ImageView closeBtn;

    @BindView(R.id.beautify_mv_cut_btn)
    ImageView cutBtn;

    @BindView(R.id.mv_process_rv)
    RecyclerView mRV;
    @BindView(R.id.mv_process_menu)
    ViewGroup clipMenu;
    @BindView(R.id.beautify_mv_cut_root)
    ViewGroup cutRoot;
    @BindView(R.id.mv_process_bccv)
    BeautifyClipCutView bccv;

    /**
     * Owns the template list and its current selection; most methods read the selected template
     * from here rather than from currentMV.
     */
    MVCoversAdapter adapter;
    EffectBean currentEffectBean;
    BBMVServerBean currentMV;
    /**
     * Passed into each template before its download starts.
     */
    int cameraRate = 0;

    public BBMVServerBean getCurrentMV() {
        return currentMV;
    }

    /**
     * Distance below the resting position that show() starts the slide from: navigation bar plus a
     * 70dp menu plus 148dp.
     */
    final int animHeight = DeviceUtils.getNavigationBarHeight(getContext()) + DeviceUtils.dpToPx(70) + DeviceUtils.dpToPx(148);
    MiceBeautify4VideoActivity activity;

    /**
     * Template start time (microseconds) captured when the cut view opens, used by cancel to put
     * the window back.
     */
    private long enterStartTime;
    /**
     * Template that was selected when setData(activity) ran, restored by cancel outside cut mode.
     */
    private BBMVServerBean enterMVBean;
    /**
     * Set once applyCut has trimmed the editor's clips, so cancelCut knows there is something to
     * restore.
     */
    private boolean cutedMV = false;

    public BeautifyMVProcessView(Context context) {
        super(context);
        init();
    }

    public BeautifyMVProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeautifyMVProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.beautify_mv_process_view, this);
        ButterKnife.bind(this);

        // The menu bar is made tall enough to sit above the navigation bar: its height plus 70dp.
        int height = DeviceUtils.getNavigationBarHeight(getContext()) + DeviceUtils.dpToPx(70);
        ViewHelper.resetLayoutParams(findViewById(R.id.mv_process_menu))
                .setHeight(height)
                .requestLayout();

        mRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new MVCoversAdapter();
        adapter.setItemSelectedLoaderHelper(new DataCallback<BBMVServerBean>() {
            @Override
            public void dataLoadSuccess(BBMVServerBean data, Object... args) {
                applyMV(data);
            }

            @Override
            public void dataLoadFail(Object... args) {
            }
        });
        mRV.setAdapter(adapter);

        findViewById(R.id.mv_process_root).setOnClickListener(this);
        findViewById(R.id.beautify_mv_close_btn).setOnClickListener(this);

        bccv.hideMask();
    }

    public void setCameraRate(int rate) {
        cameraRate = rate;
    }

    /**
     * Slides the panel up from animHeight below its resting place; the null listener removes any
     * earlier hide listener so this animation cannot hide the view at its end.
     */
    public void show(int rate) {
        setCameraRate(rate);
        setTranslationY(animHeight);
        setVisibility(VISIBLE);
        animate()
                .translationY(0)
                .setListener(null)
                .start();
    }

    private void applyMV(BBMVServerBean mv) {
        activity.showLoadingPB(true);
        // The previous template is undone before the new one downloads, so a failed download
        // leaves the editor with no template rather than the old one.
        cancelMV();

        if (mv == null) {
            activity.showLoadingPB(false);
            cutBtn.setVisibility(View.GONE);
        } else {
            refreshCutBtnState();
            // The rate must be set before the fetch, which receives this bean.
            mv.setCameraRate(cameraRate);

            VideoResourceHelper.INSTANCE.getLocalResFromServer(mv, new VideoResourceHelper.VideoResProcessListener() {
                @Override
                public void onVideoResStateChanged(BBResInterface res, int state, String msg, float process) {
                    // 200: resource ready, 400: failed, otherwise still downloading
                    if (state == 200) {
                        adapter.removeDownloadTask(res.getFId());
                        trulyApplyMV(mv);
                        return;
                    } else if (state == 400) {
                        adapter.removeDownloadTask(res.getFId());
                        if (activity != null)
                            activity.showLoadingPB(false);
                        return;
                    }

                    // Any other state is a progress update, which the adapter uses to show
                    // download progress for that item.
                    adapter.addDownloadTask(res.getFId(), process);
                }
            });
        }
    }

    private void trulyApplyMV(BBMVServerBean mv) {
        // Drops the result if the user picked another template while this one was downloading, or
        // if the panel was recycled.
        if (adapter == null || activity == null || mv != adapter.getCurrentMV())
            return;

        final MiceBeautify4VideoActivity act = activity;
        if (FileUtils.isFileExists(mv.getConfigFile())) {
            // EffectInfo and the MV path are built off the UI thread; only applyEffect is posted
            // back to the UI thread.
            ThreadHelper.runOnPrimeThread(() -> {
                EffectInfo effectInfo = new EffectInfo();
                effectInfo.type = UIEditorPage.MV;
                effectInfo.list = new ArrayList<>();

                for (BBMVAspect item : mv.getAspectList()) {
                    AspectForm aspectForm = item.getALIAspect();
                    // Every aspect resolves its files relative to the folder that holds the
                    // template's config file.
                    aspectForm.setPath(new File(mv.getConfigFile()).getParent());
                    effectInfo.list.add(aspectForm);
                }

                EffectBean effectBean = new EffectBean();
                effectBean.setId(effectInfo.id);

                String path = null;
                // EditorCommon chooses the template variant that suits the output width and height
                // of the current video.
                if (effectInfo.list != null)
                    path = EditorCommon.getMVPath(effectInfo.list,
                            act.getMVideoParam().getOutputWidth(),
                            act.getMVideoParam().getOutputHeight());

                effectBean.setPath(path);
                effectInfo.setPath(path);
                ThreadHelper.runOnUIThread(() -> {
                    if (activity != null)
                        applyEffect(effectBean, mv, null);
                });
            });
        } else {
            THToast.debugShow("解压失败");
            // A missing config file means the unpacked template is unusable, so the downloaded
            // file is deleted and the next selection fetches it again.
            FileUtils.delete(mv.getFinalLocalFilePath());
        }
    }

    /**
     * Returns the editor to the no-template state: clears the selection, shows the first list
     * item's cover, removes the MV effect, mutes the last mixed music track, and restores the main
     * stream volume.
     */
    private void cancelMV() {
        currentEffectBean = null;
        currentMV = null;
        activity.showMVCover(adapter.getItemCount() > 0 ? adapter.getDataWithPosition(0) : null);
        if (activity == null)
            return;
        activity.getEditor().resetEffect(EffectType.EFFECT_TYPE_MV);
        int lastMIXId = activity.getEditor().getMusicLastApplyId();
        if (lastMIXId > 0)
            activity.getEditor().applyMusicMixWeight(lastMIXId, 0);

        activity.setMainStreamVolume(activity.getMMainStreamVolume());

        // Restarting differs by case: after the clips are restored play() continues from there,
        // and otherwise replay() starts over.
        if (cancelCut()) {
            activity.getEditor().play();
        } else {
            activity.getEditor().replay();
        }
    }

    /**
     * Trims the editor's clips so that together they cover only the template's window. Time is in
     * microseconds and the template duration is scaled by 1,000,000. Example: two 5 s clips, a 3 s
     * template and a start of 4,000,000 give an end of 7,000,000; clip 0 keeps 4000 ms to its own
     * end, and clip 1 keeps its own start to start + 2000 ms.
     */
    private void applyCut(boolean playMV) {
        if (adapter == null || adapter.getCurrentMV() == null)
            return;

        long startTime = bccv.getStartTime();
        long endTime = startTime + adapter.getCurrentMV().getDuration() * 1000 * 1000L;
        // If the sum is not positive, the window falls back to starting at zero and lasting the
        // template's length.
        if (endTime <= 0)
            endTime = adapter.getCurrentMV().getDuration() * 1000 * 1000L;

        // Relies on the activity's clip list and the editor's clips being in the same order, and
        // on the editor holding at least as many clips; index i walks both lists together.
        List<BBClip> list = activity.getEnterBean().videos.getClipList();
        List<AliyunClip> clipList = activity.getEditor().getSourcePartManager().getAllClips();
        int[][] array = new int[clipList.size()][2];
        if (list != null && clipList != null) {
            int i = 0;
            long time = 0;
            for (BBClip clip : list) {
                AliyunVideoClip videoClip = (AliyunVideoClip) clipList.get(i);
                long duration = clip.getDurationAfterCut("us");
                // A clip that ends at or before the window start is emptied.
                if (startTime >= time + duration) {
                    videoClip.setStartTime(0);
                    videoClip.setEndTime(0);
                    array[i][0] = 0;
                    array[i][1] = 0;
                    i++;
                    time += duration;
                    continue;
                }

                if (startTime < time) {
                    videoClip.setStartTime(clip.getStartTime("MS"));
                } else {
                    // The offset into the clip is converted from microseconds to the milliseconds
                    // the editor clip uses.
                    videoClip.setStartTime(clip.getStartTime("MS") + (startTime - time) / 1000);
                }

                // A clip that starts after the window end is emptied as well.
                if (endTime < time) {
                    videoClip.setStartTime(0);
                    videoClip.setEndTime(0);
                    array[i][0] = 0;
                    array[i][1] = 0;
                    i++;
                    time += duration;
                    continue;
                }

                if (endTime > time + duration) {
                    videoClip.setEndTime(clip.getEndTime("MS"));
                } else {
                    videoClip.setEndTime(clip.getStartTime("MS") + (endTime - time) / 1000);
                }

                array[i][0] = (int) videoClip.getStartTime();
                array[i][1] = (int) videoClip.getEndTime();
                i++;
                time += duration;
            }

            // The start time is stored on the entry bean so that reopening the cut view starts
            // from the same place.
            activity.getEnterBean().videos.setMvStartTime(startTime);

            //剪切源
            activity.getEditor().applySourceChange();

            cutedMV = true;
            if (playMV)
                activity.getEditor().play();
        }
    }

    /**
     * Sets each editor clip back to its full length, read from the source file, and returns true
     * only when a cut had been applied and has now been undone.
     */
    private boolean cancelCut() {
        if (cutedMV) {
            cutedMV = false;
            List<AliyunClip> clipList = activity.getEditor().getSourcePartManager().getAllClips();
            if (clipList == null)
                return false;
            for (AliyunClip clip : clipList) {
                AliyunVideoClip videoClip = (AliyunVideoClip) clip;
                long duration = VideoHelper.getVideoDurationMS(clip.getSource());
                videoClip.setStartTime(0);
                videoClip.setEndTime(duration);
            }

            //剪切源
            activity.getEditor().applySourceChange();
            return true;
        }

        return false;
    }

    /**
     * Shows the template, or clears it if the bean or its file is missing. startTime is non-null
     * only when cancel restores an earlier window; otherwise the window starts at zero.
     */
    private void applyEffect(EffectBean bean, BBMVServerBean serverBean, Long startTime) {
        currentEffectBean = bean;
        currentMV = serverBean;
        activity.showMVCover(serverBean);
        if (bean == null || !FileUtils.isFileExists(bean.getPath())) {
            cancelMV();
        } else {
            activity.getEditor().resetEffect(EffectType.EFFECT_TYPE_MV);
            activity.getEditor().applyMV(bean);
            int soundId = bean.getMvAudioId();
            // With no audio id, the template's downloaded file is deleted and no music is mixed
            // in.
            if (soundId == 0) {
                FileUtils.delete(serverBean.getFinalLocalFilePath());
            } else {
                activity.getEnterBean().videos.setMvStartTime(0);
                if (isNeedCut()) {
                    //准备Clip数据
                    BBClip clip = new BBClip(activity.getEnterBean().videos.getClipList().get(0).getLocalPath(), 0, activity.getEnterBean().videos.getCutDuration(null));
                    if (startTime != null)
                        clip.setCutStartTime(startTime);
                    clip.setCutEndTime(clip.getCutStartTime() + adapter.getCurrentMV().getDuration() * 1000 * 1000L);
                    bccv.setData(1, clip, activity.getThumbnailFetcher());
                    bccv.setPinTimeDistance(adapter.getCurrentMV().getDuration() * 1000 * 1000L);

                    //设置mv区间
                    applyCut(false);

                    //播放
                    activity.getEditor().applyMusicMixWeight(soundId, 100);
                    activity.getEditor().play();
                } else {
                    // When no cut applies, any earlier trim is undone first; otherwise playback
                    // restarts from zero.
                    if (cancelCut()) {
                        activity.getEditor().applyMusicMixWeight(soundId, 100);
                        activity.getEditor().play();
                    } else {
                        activity.getEditor().applyMusicMixWeight(soundId, 100);
                        activity.getEditor().seek(0);
                        activity.getEditor().resume();
                    }
                }
            }
        }

        activity.showLoadingPB(false);
    }

    /**
     * Cut mode is defined by whether the cut area is shown, not by a separate flag.
     */
    public boolean isCutMode() {
        return cutRoot.getVisibility() == View.VISIBLE;
    }

    @OnClick(R.id.mv_process_cancel)
    public void cancelBtnClick() {
        // In cut mode cancel moves the window back to where it was when the cut view opened and
        // re-trims the clips.
        if (isCutMode()) {
            bccv.getData().setCutStartTime(enterStartTime);
            bccv.getData().setCutEndTime(enterStartTime + adapter.getCurrentMV().getDuration() * 1000 * 1000L);
            bccv.refreshContent();
            applyCut(true);
            showOrHideClipView(false);
        } else {
            // Outside cut mode cancel reapplies the template and effect that were in place on
            // entry, then leaves the edit mode and drops the activity.
            adapter.setCurrentMV(enterMVBean);
            applyEffect(activity.getMvEffect(), enterMVBean, enterStartTime);
            activity.processSpecialEditMode(0);
            recycle();
        }
    }

    @OnClick(R.id.mv_process_save)
    public void saveBtnClick() {
        if (isCutMode()) {
            showOrHideClipView(false);
        } else {
            // The activity's clip button is enabled only when no template is saved.
            activity.setClipBtnCanClickable(currentEffectBean == null);
            activity.setMvEffect(currentEffectBean);
            activity.processSpecialEditMode(0);
            recycle();
        }
    }

    @OnClick(R.id.beautify_mv_cut_btn)
    public void cutBtnClick() {
        showOrHideClipView(true);
    }

    public void showOrHideClipView(boolean clipMode) {
        if (clipMode) {
            // Remembered so that cancel can undo any dragging done in the cut view.
            enterStartTime = activity.getEnterBean().videos.getMvStartTime();
            mRV.setVisibility(GONE);
            closeBtn.setVisibility(GONE);
            titleTV.setGravity(Gravity.CENTER);
            cutRoot.setVisibility(VISIBLE);
            if (activity != null) {
                activity.findViewById(com.seltanex.soltefen.llxj.R.id.mice_beautify_menu_bottom_bar).setVisibility(View.INVISIBLE);
            }
            clipMenu.setVisibility(VISIBLE);

            // The clip data is built only the first time; later openings keep the window the user
            // last chose.
            if (bccv.getData() == null) {
                //准备Clip数据
                BBClip clip = new BBClip(activity.getEnterBean().videos.getClipList().get(0).getLocalPath(), 0, activity.getEnterBean().videos.getCutDuration(null));
                clip.setCutStartTime(activity.getEnterBean().videos.getMvStartTime());
                clip.setCutEndTime(clip.getCutStartTime() + adapter.getCurrentMV().getDuration() * 1000 * 1000L);
                bccv.setData(1, clip, activity.getThumbnailFetcher());
                bccv.setPinTimeDistance(adapter.getCurrentMV().getDuration() * 1000 * 1000L);
            }

            // Called after the cut area becomes visible, so isNeedCut is false and the cut button
            // hides while cutting.
            refreshCutBtnState();

            titleTV.setText(R.string.adjust_the_clip);
        } else {
            mRV.setVisibility(VISIBLE);
            closeBtn.setVisibility(VISIBLE);
            titleTV.setGravity(Gravity.START);
            cutRoot.setVisibility(GONE);
            titleTV.setText(R.string.choose_the_template);
            // The cut area is hidden first, so the button can reappear if the template still needs
            // a cut.
            refreshCutBtnState();

            if (activity != null) {
                activity.findViewById(com.seltanex.soltefen.llxj.R.id.mice_beautify_menu_bottom_bar).setVisibility(View.VISIBLE);
            }
            clipMenu.setVisibility(INVISIBLE);
        }
    }

    private void refreshCutBtnState() {
        if (isNeedCut())
            cutBtn.setVisibility(VISIBLE);
        else
            cutBtn.setVisibility(GONE);
    }

    /**
     * A cut is offered only for a selected, non-repeating template that fits in the video.
     * Example: a 15 s template gives 15,000 ms, which is at most a 20,000 ms video, so the cut
     * button shows.
     */
    private boolean isNeedCut() {
        return adapter != null && cutRoot.getVisibility() != VISIBLE && adapter.getCurrentMV() != null &&
                !adapter.getCurrentMV().getRepeat() &&
                adapter.getCurrentMV().getDuration() * 1000L <= activity.getEnterBean().videos.getCutDuration("MS");
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public void finish() {
    }

    /**
     * After this, calls that dereference activity fail until setData runs again.
     */
    public void recycle() {
        if (activity == null)
            return;
        activity = null;
    }

    /**
     * Also releases the adapter; the view cannot be reused after this.
     */
    public void totallyRecycle() {
        recycle();
        adapter.recycle();
        adapter = null;
    }

    /**
     * Binds the activity first, then fills the list. The first ten templates (fewer if the list is
     * shorter) are fetched on a background thread with no listener, so they are ready before they
     * are tapped.
     */
    public void setData(MiceBeautify4VideoActivity activity, BBMVAPIBean api) {
        setData(activity);
        if (api != null) {
            ((MVCoversAdapter) mRV.getAdapter()).setData(api.getList());
            mRV.getAdapter().notifyDataSetChanged();

            final List<BBMVServerBean> data = api.getList();
            if (data == null || data.isEmpty())
                return;

            // Preload the first templates in the background
            ThreadHelper.runOnMinorThread(() -> {
                for (int i = 0; i < data.size() && i < 10; i++) {
                    VideoResourceHelper.INSTANCE.getLocalResFromServer(data.get(i), null);
                }
            });
        }
    }

    public void setData(MiceBeautify4VideoActivity activity) {
        this.activity = activity;

        // Captures the selection on entry so that cancel can restore it.
        if (adapter != null)
            enterMVBean = adapter.getCurrentMV();

        // Dragging pauses playback, and a finished adjustment re-trims the clips and plays.
        bccv.cutListener = new BeautifyClipCutView.ClipCutListener() {
            @Override
            public void needRefreshClipCutState(BBClip data) {
                activity.getEditor().pause();
                applyCut(true);
            }

            @Override
            public void onClipDragging(boolean isStart, BBClip data) {
                activity.getEditor().pause();
            }
        };

        if (isNeedCut())
            cutBtn.setVisibility(VISIBLE);
        else
            cutBtn.setVisibility(GONE);
    }
}

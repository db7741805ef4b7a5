/*
 * Square upload-queue tile that shows one upload task's thumbnail, a duration badge for audio and
 * video, and an overlay that reflects the task's state code. setData binds a task: it picks a
 * thumbnail source, applies the type-specific badge and image, then reaches setProcessState
 * through throttleData. Rebinding the same task object at most redraws the overlay.
 * setProcessState maps the state code to overlay text, mask, progress ring and the retry/delete
 * control bar, and records the code in latestState so that setData can skip unchanged rebinds. One
 * click listener comes in with each task; it is set on the tile in active states and on the retry
 * and delete buttons in paused and error states, and those buttons carry the task as a tag.
 */
package com.seltanex.soltefen.views.upload.queue.mvp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.uploader.beans.THAudioUploadTask;
import com.seltanex.soltefen.uploader.beans.THImageUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.beans.THVideoUploadTask;
import com.seltanex.soltefen.uploader.beans.UploadQueueCompleteTask;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import velvenor.freedom.os.io.FileUtils;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadQueueImageView extends LinearLayout {

    /**
     * Tile edge in pixels: a quarter of the screen width after 20dp is taken off. For example, a
     * screen 1080px wide with dpToPx(20) = 60 gives (1080 - 60) / 4 = 255. It is computed once,
     * when the class is initialised.
     */
    private static final int THUMB_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(20)) / 4;
    @BindView(R.id.iv_upload_thumbnail)
    ImageView ivUploadThumbnail;

    @BindView(R.id.pb_circle)
    ProgressBar pbCircle;
    @BindView(R.id.tv_upload_state)
    TextView tvUploadState;
    @BindView(R.id.imgFailed)
    ImageView imgFailed;
    @BindView(R.id.imgDelete)
    ImageView imgDelete;
    @BindView(R.id.layoutUploadedFailedContent)
    LinearLayout layoutUploadedFailedContent;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.v_mask)
    View vMask;

    /**
     * Task currently bound. setData compares it by reference to tell a rebind of the same task
     * from a new one, and setProcessState reads its state and progress.
     */
    private THUploadTask mTask;
    private ObjectAnimator objectAnimator;
    private final boolean deleteUIChanged = false;

    public UploadQueueImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Inflates the tile layout into this view (attachToRoot true) and binds the annotated
        // fields, so every view field is set before setData or setProcessState can run.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.iv_upload_queue, this, true));
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Ignores the parent's specs: the tile is always THUMB_WIDTH square, and each child is
     * measured at exactly that size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(THUMB_WIDTH, THUMB_WIDTH);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(THUMB_WIDTH, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(THUMB_WIDTH, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Listener for the current task. It is set on the tile in active states and on the retry and
     * delete buttons by showControlBar, and it is cleared for completed entries.
     */
    private View.OnClickListener mClickListener;
    public void setData(View.OnClickListener listener, THUploadTask task) {
        // Completed entries are forced into the TH_DONE state, so setProcessState hides every
        // overlay for them.
        if(task != null && task instanceof UploadQueueCompleteTask)
            task.setState(THUploadTask.UPLOAD_TASK_STATE_TH_DONE);

        // The same task object is bound again, so the thumbnail and badge are kept. The overlay is
        // redrawn only when the state differs from the one last drawn, or while uploading so the
        // percentage keeps moving. The listener is not replaced on this path.
        if(task != null && mTask == task) {
            if(latestState != task.getState() || task.getState() == THUploadTask.UPLOAD_TASK_STATE_UPLOADING)
                setProcessState();
            return;
        }

        // A null task shows the disabled placeholder with all overlays hidden. mTask is cleared so
        // the next task is bound in full.
        if (task == null) {
            mTask = null;
            ivUploadThumbnail.setImageResource(R.drawable.photo_template_disable);
            layoutUploadedFailedContent.setVisibility(GONE);
            vMask.setVisibility(GONE);
            tvDuration.setVisibility(GONE);
            pbCircle.setVisibility(GONE);
            tvUploadState.setVisibility(GONE);
            return;
        }
        // Drops any pending moment lookup, so a late result cannot overwrite this task's thumbnail.
        if(job != null && !job.isUnsubscribed()){
            job.unsubscribe();
            job = null;
        }
        // Thumbnail source, in order: the local file if it exists (read through qUri when isUpAsQ
        // holds and qUri is set), then the server path at small width, then the picture of the
        // moment with the task's id. The type branches below may load a thumbnail again.
        if (FileUtils.isFileExists(task.filePath)) {
            String src = task.filePath;
            ImageLoaderHelper.getInstance()
                    .resize((DeviceUtils.isUpAsQ() && task.qUri != null) ? task.qUri.toString() : src, ivUploadThumbnail, THUMB_WIDTH, THUMB_WIDTH);
        }
        else if(!TextUtils.isEmpty(task.serverPath)) {
            ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(task.serverPath, ImageLoaderHelper.IMG_WIDTH_SMALL), ivUploadThumbnail);
        }
        else {
            // Looks the moment up by task id. A missing moment or an empty picture falls back to
            // the disabled placeholder. The subscription is kept in job so that the next setData
            // can unsubscribe it.
            job = Single.just(task.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(__ -> NMomentFactory.getInstance().getMomentById(task.id))
                    .subscribe(new BaseRxSubscriber<NMoment>(){
                        @Override
                        public void onNext(NMoment moment) {
                            super.onNext(moment);
                            if(moment != null && !TextUtils.isEmpty(moment.getPicture())) {
                                ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), ivUploadThumbnail);
                            }else {
                                ivUploadThumbnail.setImageResource(R.drawable.photo_template_disable);
                            }
                        }
                    });

        }

        THUploadTask lastTask = mTask;
        this.mTask = task;
        mClickListener = listener;
        // The control bar stays hidden until setProcessState shows it for a paused or failed
        // state.
        layoutUploadedFailedContent.setVisibility(GONE);

        // Completed entries are display-only: no click listener and all overlays hidden. The
        // method returns before throttleData, so setProcessState does not run on this first bind.
        if (mTask instanceof UploadQueueCompleteTask) {
            mClickListener = null;
            vMask.setVisibility(GONE);
            pbCircle.setVisibility(GONE);
            tvUploadState.setVisibility(GONE);
            layoutUploadedFailedContent.setVisibility(GONE);
            tvDuration.setVisibility(GONE);

            // type is matched against the literal strings audio, video and picture; any other
            // value leaves only the thumbnail shown. Audio replaces the thumbnail with a fixed
            // audio icon, while video keeps the thumbnail loaded above.
            String type = ((UploadQueueCompleteTask) mTask).type;
            if ("audio".equals(type)) {
                tvDuration.setVisibility(VISIBLE);
                tvDuration.setBackgroundResource(R.drawable.bg_audio_mark);
                if (((UploadQueueCompleteTask) mTask).duration > 0) {
                    // duration is multiplied by 1000 before formatting, so it is treated as
                    // seconds: 65 becomes 65000 ms. Zero or a negative value shows the ..:..
                    // placeholder instead.
                    tvDuration.setText(DateHelper.getDurationFromMill(((UploadQueueCompleteTask) mTask).duration * 1000));
                } else {
                    tvDuration.setText("..:..");
                }
                ivUploadThumbnail.setImageResource(R.drawable.av_uploading_audio);
            } else if ("video".equals(type)) {
                tvDuration.setVisibility(VISIBLE);
                tvDuration.setBackgroundResource(R.drawable.bg_video_mark);
                if (((UploadQueueCompleteTask) mTask).duration > 0) {
                    tvDuration.setText(DateHelper.getDurationFromMill(((UploadQueueCompleteTask) mTask).duration * 1000));
                } else {
                    tvDuration.setText("..:..");
                }
            } else if ("picture".equals(type)) {
                tvDuration.setVisibility(GONE);
            }
            return;
        } else if(mTask instanceof THVideoUploadTask) {
            if(lastTask != mTask) {
                tvDuration.setVisibility(VISIBLE);
                tvDuration.setBackgroundResource(R.drawable.bg_video_mark);
                if(((THVideoUploadTask)mTask).duration > 0) {
                    tvDuration.setText(DateHelper.getDurationFromMill(((THVideoUploadTask)mTask).duration * 1000));
                }else {
                    tvDuration.setText("..:..");
                }
                // The video thumbnail is loaded again from filePath, which replaces whatever the
                // source selection above loaded.
                String src = mTask.filePath;

                ImageLoaderHelper.getInstance().resize(src, ivUploadThumbnail, THUMB_WIDTH, THUMB_WIDTH);
            }
        }else if(mTask instanceof THImageUploadTask) {
            if(lastTask != mTask) {
                tvDuration.setVisibility(GONE);
                // When isUpAsQ holds and qUri is set, the image is read through qUri. Otherwise the processed file
                // is used if it exists, else the original is loaded and rotated by orientation.
                if(DeviceUtils.isUpAsQ() && mTask.qUri != null){
                    ImageLoaderHelper.getInstance()
                            .resize(mTask.qUri.toString(), ivUploadThumbnail, THUMB_WIDTH, THUMB_WIDTH);
                }else{
                    String filePath = ((THImageUploadTask) task).processedFilePath;
                    if(FileUtils.isFileExists(filePath))
                        ImageLoaderHelper.getInstance()
                                .resize(filePath, ivUploadThumbnail, THUMB_WIDTH, THUMB_WIDTH);
                    else
                        ImageLoaderHelper.getInstance().resizeAndRotate(mTask.filePath, ivUploadThumbnail, THUMB_WIDTH, THUMB_WIDTH,((THImageUploadTask) task).orientation);
                }
            }
        }else if(mTask instanceof THAudioUploadTask) {
            if(lastTask != mTask) {
                tvDuration.setVisibility(VISIBLE);
                tvDuration.setBackgroundResource(R.drawable.bg_audio_mark);
                if(((THAudioUploadTask)mTask).duration > 0) {
                    tvDuration.setText(DateHelper.getDurationFromMill(((THAudioUploadTask)mTask).duration * 1000));
                }else {
                    tvDuration.setText("..:..");
                }
                // Audio tasks show a fixed audio icon instead of a preview of the file.
                ivUploadThumbnail.setImageResource(R.drawable.av_uploading_audio);
            }
        }

        throttleData(task);
    }

    /**
     * Always ends in setProcessState. When the task id differs from the last one seen,
     * latestTaskId is updated to it. task.id must be non-null, because equals is called on it.
     */
    protected void throttleData(THUploadTask task) {
        if(task != null && !task.id.equals(latestTaskId)) {
            setProcessState();
            latestTaskId  = task.id;
        }else {
            setProcessState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the whole canvas with a new anti-aliased Paint at its defaults (black, fill).
        // Child views are drawn over it afterwards.
        Rect mRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRect(mRect, mPaint);
    }

    /**
     * Last state code drawn by setProcessState, starting at -1. setData compares it with the
     * task's current state to decide whether a rebind needs a redraw.
     */
    private int latestState = -1;
    // Updates the overlay from the task's numeric state code
    public void setProcessState() {
        // A cleared tile has no state to draw.
        if (mTask == null) {
            return;
        }

        // Padding and the tile's click listener are reset first, and each state that needs them
        // sets them again. Recording latestState here keeps setData's comparison in step with what
        // is on screen.
        tvUploadState.setPadding(DeviceUtils.dpToPx(5), 0, DeviceUtils.dpToPx(5), 0);

        setOnClickListener(null);
        latestState = mTask.getState();
        switch (mTask.getState()) {
            case THUploadTask.UPLOAD_TASK_STATE_DEFAULT:
            case THUploadTask.UPLOAD_TASK_STATE_PREPARE:
                tvUploadState.setText(R.string.label_upload_queue_state_uploading);
                tvUploadState.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
                pbCircle.setProgress(0);
                pbCircle.setVisibility(View.VISIBLE);
                layoutUploadedFailedContent.setVisibility(View.GONE);
                setOnClickListener(mClickListener);
                break;
            // Delete changes only the text and hides the ring and control bar. The text and mask
            // keep whatever visibility the previous state gave them, and the tile keeps no click
            // listener.
            case THUploadTask.UPLOAD_TASK_STATE_DELETE:
                tvUploadState.setText(Global.getString(R.string.uploading_state_delete));
                pbCircle.setVisibility(GONE);
                layoutUploadedFailedContent.setVisibility(GONE);
                break;
            case THUploadTask.UPLOAD_TASK_STATE_WAIT:
                // Paused: the text gets 30dp of bottom padding, and showControlBar wires up the
                // retry and delete buttons. The tile itself gets no listener.
                tvUploadState.setPadding(DeviceUtils.dpToPx(5), 0, DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(30));
                tvUploadState.setText(Global.getString(R.string.label_upload_queue_state_pause));
                tvUploadState.setVisibility(VISIBLE);
                pbCircle.setVisibility(GONE);
                vMask.setVisibility(VISIBLE);
                showControlBar();
                break;
            case THUploadTask.UPLOAD_TASK_STATE_DONE:
                // A video whose cover is not yet uploaded still reads as uploading; any other task
                // in this state shows the creating label.
                if (mTask instanceof THVideoUploadTask && !((THVideoUploadTask) mTask).isCoverUploaded()) {
                    tvUploadState.setText(R.string.status_uploading);
                } else {
                    tvUploadState.setText(R.string.status_creating);
                }
                tvUploadState.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
                pbCircle.setVisibility(View.GONE);
                layoutUploadedFailedContent.setVisibility(View.GONE);
                setOnClickListener(mClickListener);
                break;
            // All of these processing states share one look: the processing label, the mask and
            // the ring at zero.
            case THUploadTask.UPLOAD_TASK_STATE_VIDEO_ASYNC_PROCESSING:
            case THUploadTask.UPLOAD_TASK_STATE_BEAUTY_UPLOADING:
            case THUploadTask.UPLOAD_TASK_STATE_VIDEO_U1:
            case THUploadTask.UPLOAD_TASK_STATE_VIDEO_U2:
            case THUploadTask.UPLOAD_TASK_STATE_VIDEO_WAIT_ASYNC_PROCESS:
                tvUploadState.setText(R.string.label_upload_queue_state_processing);
                tvUploadState.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
                pbCircle.setProgress(0);
                pbCircle.setVisibility(View.VISIBLE);
                layoutUploadedFailedContent.setVisibility(View.GONE);
                setOnClickListener(mClickListener);
                break;
            case THUploadTask.UPLOAD_TASK_STATE_UPLOADING:
                // progress is a fraction: 0.4567 is shown as 45.67%. The ring is set to 0 here,
                // and smoothAnimation then sets it from the same progress value.
                String str = String.format("%.2f%%", (float) mTask.progress * 100);
                tvUploadState.setText(str);
                tvUploadState.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
                tvUploadState.setVisibility(View.VISIBLE);
                pbCircle.setProgress(0);
                pbCircle.setVisibility(View.VISIBLE);
                layoutUploadedFailedContent.setVisibility(View.GONE);

                smoothAnimation();
                setOnClickListener(mClickListener);
                break;
            // Finished: every overlay is hidden and no click listener is set, which leaves the
            // plain thumbnail.
            case THUploadTask.UPLOAD_TASK_STATE_TH_DONE:
                tvUploadState.setVisibility(View.GONE);
                pbCircle.setVisibility(View.GONE);
                vMask.setVisibility(View.GONE);
                layoutUploadedFailedContent.setVisibility(View.GONE);
                break;
            // Any code not matched above is treated as a failure. Known error codes get their own
            // message, and all of them then share the mask, control bar and padding set after this
            // inner switch.
            default:
                int trueStatus = mTask.getState();
                switch (trueStatus) {
                    case THUploadTask.UPLOAD_TASK_ERROR_VIDEO_THUMBNAIL:
                        tvUploadState.setText(Global.getString(R.string.video_thumbnail_fail));
                        break;

                    case THUploadTask.UPLOAD_TASK_ERROR_SOLTEFEN_NOT_ALLOW:
                        tvUploadState.setText(Global.getString(R.string.spaceOverflow));
                        break;

                    case THUploadTask.UPLOAD_TASK_ERROR_VIDEO_DURATION_NULL:
                        tvUploadState.setText(Global.getString(R.string.videoDurationNull));
                        break;

                    case THUploadTask.UPLOAD_TASK_ERROR_SPACE_OVERFLOW:
                        tvUploadState.setText(Global.getString(R.string.system_download_error_insufficient_space));
                        break;

                    case THUploadTask.UPLOAD_TASK_ERROR_FILE_FORAMT_NOT_SUPPORT:
                    case THUploadTask.UPLOAD_TASK_ERROR_FILE_FORMAT_HEIF_ERROR:
                        tvUploadState.setText(Global.getString(R.string.file_format_not_support));
                        break;

                    case THUploadTask.UPLOAD_TASK_ERROR_TIMEOUT:
                        tvUploadState.setText(Global.getString(R.string.timeout));
                        break;

                    case THUploadTask.UPLOAD_TASK_ERROR_BABY_DELETED:
                        tvUploadState.setText(Global.getString(R.string.baby_deleted_when_uploading));
                        break;

                    case THUploadTask.UPLOAD_TASK_ERROR_SSL_HANDSHAKE_TIME_OUT:
                        tvUploadState.setText(Global.getString(R.string.serverUnreachable));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_NETWORK_ERROR:
                        tvUploadState.setText(Global.getString(R.string.uploading_state_wait_network));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_FILE_NOT_FOUND:
                        tvUploadState.setText(Global.getString(R.string.uploading_state_file_not_found));
                        break;
                    case THUploadTask.UPLOAD_TASK_ERROR_SOLTEFEN_SERVER_REPEAT:
                        tvUploadState.setText(Global.getString(R.string.label_upload_queue_tab_uploadsame));
                        break;
                    default:
                        // An unmatched code shows the generic failed label, then a colon and the
                        // raw number.
                        tvUploadState.setText(Global.getString(R.string.label_upload_queue_state_failed)+":"+mTask.getState());
                        break;
                }
                tvUploadState.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
                pbCircle.setVisibility(View.GONE);
                showControlBar();
                // Uses the same 30dp bottom padding as the paused state and is applied after the
                // message text is set.
                tvUploadState.setPadding(DeviceUtils.dpToPx(5), 0, DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(30));
                break;
        }
    }

    public void smoothAnimation() {
        // Scales the fraction to thousandths: a progress of 0.4567 gives 456, because the int cast
        // truncates.
        int progress = (int) (mTask.progress * 1000.0);
        pbCircle.setProgress(progress);
    }

    /**
     * Tags both buttons with the current task under listview_tag1, so the shared listener can read
     * the task from the clicked view. Then it shows the bar.
     */
    private void showControlBar() {
        imgDelete.setTag(R.id.listview_tag1, mTask);
        imgFailed.setTag(R.id.listview_tag1, mTask);
        imgDelete.setOnClickListener(mClickListener);
        imgFailed.setOnClickListener(mClickListener);
        layoutUploadedFailedContent.setVisibility(VISIBLE);
    }

    /**
     * Pending moment lookup started by setData; it is unsubscribed when another task is bound.
     */
    private Subscription job;
    /**
     * Id of the last task passed to throttleData.
     */
    private String latestTaskId;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels and drops any animator when the tile leaves the window.
        if(objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }

}

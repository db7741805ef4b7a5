/*
 * Shows upload progress for a diary entry and lets the user cancel with a second back press within
 * two seconds. Callers set the moment and a cancel controller, push percentages through
 * updateProgress and end with finishUpload. The first update starts a looping sweep of the bar's
 * secondary progress, which a stop flag ends.
 */
package com.seltanex.soltefen.views.diary;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.widgets.DialogBaseForSolteFen;
import com.seltanex.soltefen.widgets.THHorizontalProgressBar;
import com.seltanex.soltefen.widgets.THToast;

import velvenor.freedom.tools.LogHelper;

public class UploadDiaryDialog extends DialogBaseForSolteFen {

    @BindView(R.id.upload_diary_diary_tv)
    TextView tvProgress;
    @BindView(R.id.upload_diary_pb)
    THHorizontalProgressBar pb;

    private NMoment mData;
    /**
     * Time of the last press that showed the prompt; at 0 the first press always prompts.
     */
    private long pressBackTime;
    /**
     * Blocks repeated presses while a cancel request runs.
     */
    private boolean processBacking=false;
    UploadCancelController mUploadCancelController;

    /**
     * When true, the sweep is not restarted after its current pass.
     */
    boolean toStopAnim;
    ValueAnimator animator;

    public UploadDiaryDialog(Context context) {
        super(context, R.style.theme_dialog_transparent2);
    }

    public void setUploadCancelController(UploadCancelController mController){
        this.mUploadCancelController = mController;
    }

    public void setData(NMoment diary) {
        this.mData = diary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_diary_dialog);

        ButterKnife.bind(this);
        tvProgress.setText(Global.getString(R.string.dialog_diary_sending, 0));
        pb.setProgress(0);

        refreshUI();
    }

    public void finishUpload() {
        stopSecondAnim();
        updateProgress(100);
        dismiss();
    }

    /**
     * Ignored until onCreate binds the views; only the first call that gets through starts the
     * sweep.
     */
    public void updateProgress(int progress) {
        if (tvProgress != null) {
            tvProgress.setText(Global.getString(R.string.dialog_diary_sending, progress));
            pb.setProgress(progress);
            if(animator==null)
                startSecondAnim();
        }
    }

    public void startSecondAnim() {
        // Each pass sweeps 0 to the bar's progress in 800 ms, then takes the latest value: with
        // progress now 55, the next pass runs 0 to 55.
        animator = ValueAnimator.ofInt(0, pb.getProgress());
        animator.setDuration(800);
        animator.addUpdateListener(animation -> pb.setSecondaryProgress((Integer) animation.getAnimatedValue()));
        animator.addListener(new THAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!toStopAnim) {
                    LogHelper.e("progress \uff1a "+pb.getProgress());
                    animator.setIntValues(0, pb.getProgress());
                    animation.start();
                }
            }
        });
        animator.start();
    }

    private void stopSecondAnim() {
        toStopAnim = true;
    }

    @Override
    public void show() {
        refreshUI();
        super.show();
    }

    /**
     * Resets to 0% only when views are bound and data is set, so a reshown dialog starts fresh.
     */
    private void refreshUI() {
        if (tvProgress == null || this.mData == null) {
            return;
        }
        tvProgress.setText(Global.getString(R.string.dialog_diary_sending, 0));
        pb.setProgress(0);
    }

    @Override
    public void onBackPressed() {
        // Runs on every press, including the first one that only shows the prompt.
        stopSecondAnim();

        if(processBacking)
            return;
        // Example: a press 1500 ms after the prompt cancels; one at 2500 ms prompts again and
        // restarts the window.
        if (System.currentTimeMillis() - pressBackTime < 2000) {
            processBacking = true;
            // If there is no controller or it refuses, the flag is cleared so a later press can
            // retry.
            if(mUploadCancelController!=null && mUploadCancelController.cancelUpload()) {
                updateProgress(0);
                dismiss();
            }else
                processBacking = false;
        } else {
            THToast.show(R.string.prompt_cancel_upload_letter);
            pressBackTime = System.currentTimeMillis();
        }
    }

    public interface UploadCancelController{
        boolean cancelUpload();
    }
}

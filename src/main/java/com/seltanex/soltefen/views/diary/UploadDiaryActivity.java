/*
 * Shows a progress screen while one diary moment, taken from a sticky DiaryPostEvent, is uploaded
 * through THUploadTaskManager, and reacts to the task's state callbacks. Progress callbacks move
 * the bar and title. The TH_DONE callback turns the local moment into a server moment, records the
 * event, deletes the draft and copies the diary to the other chosen members. Error and delete
 * states switch to a retry/cancel screen. mCurrentState decides what refreshState draws, and every
 * exit writes a result code into resultEvent, which finish() posts on EventBus as well as setting
 * the activity result.
 */
package com.seltanex.soltefen.views.diary;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.repository.db.dba.DiaryDraftDBA;
import com.seltanex.soltefen.uploader.beans.THDiaryUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.diary.events.DiaryPostEvent;
import com.seltanex.soltefen.views.diary.events.DiaryUploadedEvent;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.THHorizontalProgressBar;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Registers itself as an ITHUploadTaskListener so the queued task reports progress and state
 * changes back through onTHUploadTaskStateChangedListener.
 */
public class UploadDiaryActivity extends BaseActivityV2 implements ITHUploadTaskListener {
    @BindView(R.id.upload_diary_dialog_icon)
    ImageView mStateIconIV;
    @BindView(R.id.upload_diary_dialog_icon2)
    ImageView mStateIcon2IV;
    @BindView(R.id.upload_diary_dialog_done_icon)
    ImageView mStateDoneIV;
    @BindView(R.id.upload_diary_dialog_pb)
    THHorizontalProgressBar mPV;
    @BindView(R.id.upload_diary_dialog_stateTitleTV)
    TextView mTitleTV;
    @BindView(R.id.upload_diary_dialog_stateTipsTV)
    TextView mTipsTV;
    @BindView(R.id.upload_diary_dialog_btn1)
    TextView mBtn1;
    @BindView(R.id.upload_diary_dialog_doneBtn)
    TextView mDoneBtn;

    @BindView(R.id.v_line_1)
    View vLine1;
    @BindView(R.id.v_line_2)
    View vLine2;
    @BindView(R.id.v_line_3)
    View vLine3;

    /**
     * The three line views that startPostAnim fades in one after another, in the order vLine1,
     * vLine2, vLine3 given in initActivityBaseView.
     */
    List<View> animViews;

    /**
     * Screen states read by refreshState, onViewClick and onBackPressed; they are only compared
     * for equality, so their numeric values carry no meaning.
     */
    private final int STATE_POST_DIARYING = 10;
    private final int STATE_POST_DONE = 20;
    private final int STATE_POST_DIARY_ERROR = 30;

    private int mCurrentState = STATE_POST_DIARYING;
    /**
     * The upload task for enterBean.moment; a new one replaces it on every retry, and onDestroy
     * detaches it.
     */
    private THDiaryUploadTask mUploadTask;
    /**
     * Suffix shown after the error title; it is set by the state callback or by the nested-moment
     * check before uploadDiaryFail runs, and null shows as empty.
     */
    private String mErrorState;
    /**
     * Time of the last back press during upload, used for the two-second double-press cancel.
     */
    private long pressBackTime;

    /**
     * Copies for other members, keyed by each copy's random task id, so the shared DONE callback
     * can find the moment that belongs to the task that finished.
     */
    private HashMap<String, NMoment> copyMoments;
    public DiaryPostEvent enterBean;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event consumes it, so it is not delivered again to a later
        // subscriber; if none was posted, enterBean stays null and loadDataOnCreate closes the
        // screen.
        enterBean = EventBus.getDefault().removeStickyEvent(DiaryPostEvent.class);
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        setStatucBarColor(R.color.white);
        setNavBarColorRes(R.color.white);

        animViews = Arrays.asList(vLine1, vLine2, vLine3);
    }

    @Override
    protected void loadDataOnCreate() {
        // With no moment there is nothing to upload, so the screen reports RESULT_CANCELED and
        // closes; finish() posts that result on EventBus.
        if(enterBean==null || enterBean.moment==null) {
            THToast.show(R.string.upload_failed_and_reback);
            setResultEvent(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // The uploading UI and line animation are set up before the task is queued, so the first
        // progress callback lands on a prepared screen.
        refreshState();
        startToPostDiary();
    }

    @Override
    public int onCreateBase() {
        return R.layout.upload_diary_activity;
    }

    /**
     * animator and pbAnim hold the running line and secondary-progress animations; the two flags
     * are set by the stop methods and checked when an animation ends to break the restart chain.
     */
    ValueAnimator animator;
    ValueAnimator pbAnim;
    boolean toStopAnim;
    boolean toStopProgressAnim;
    /**
     * Draws the UI for mCurrentState, so callers must set mCurrentState before calling it.
     */
    private void refreshState() {
        switch (mCurrentState) {
            case STATE_POST_DONE:
                stopPostAnim();
                stopSecondAnim();
                mPV.setProgress(100);
                mPV.setSecondaryProgress(100);

                mTitleTV.setText(R.string.diary_saved);
                mBtn1.setVisibility(View.GONE);
                mDoneBtn.setText(R.string.done);
                setBtnEnable(mDoneBtn, false);

                // The saved state stays visible for one second, then the result is written again
                // with the server moment's event_id (if any) and the screen closes.
                Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if(enterBean.moment!=null && !TextUtils.isEmpty(enterBean.moment.event_id)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("event_id", enterBean.moment.event_id);
                                    setResultEvent(Activity.RESULT_OK, intent);
                                }else {
                                    setResultEvent(Activity.RESULT_OK);
                                }

                                finish();
                            }
                        });
                break;
            case STATE_POST_DIARY_ERROR:
                stopPostAnim();
                stopSecondAnim();
                mStateDoneIV.setVisibility(View.GONE);
                // For example, with mErrorState "[663]" the title is the error text, a colon, a
                // line break and "[663]".
                mTitleTV.setText(Global.getString(R.string.diary_saved_error) + ":\n" + (mErrorState==null?"":mErrorState));
                mBtn1.setText(R.string.retry);
                mBtn1.setVisibility(View.VISIBLE);
                mDoneBtn.setText(R.string.cancel);
                setBtnEnable(mDoneBtn, true);
                break;
            case STATE_POST_DIARYING:// 初始化
                mStateIconIV.setImageResource(R.drawable.icon_upload_diary);
                mStateDoneIV.setVisibility(View.GONE);

                // The bar starts at 10 rather than 0; refreshUploadingProcess keeps the same floor
                // of 10.
                mPV.setProgress(10);
                mPV.setVisibility(View.VISIBLE);
                mPV.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.horizontal_pb_diary));
                mTitleTV.setText(R.string.diary_saving);
                mBtn1.setVisibility(View.GONE);
                mDoneBtn.setText(R.string.done);
                setBtnEnable(mDoneBtn, false);

                startPostAnim(0);
                break;
        }
    }

    /**
     * Used both for the first upload and for each retry. Any earlier task is set to state 400 and
     * then replaced by a fresh task built from the same moment. The boolean "action_from" extra,
     * false when absent, is copied into quickUpload4Statistics before the task is queued.
     */
    private void startToPostDiary() {
        if(mUploadTask!=null){
            mUploadTask.setState(400);
        }

        mUploadTask = new THDiaryUploadTask(enterBean.moment);
        mUploadTask.quickUpload4Statistics = getIntent().getBooleanExtra("action_from", false);
        mUploadTask.addUploadTaskListener(this);
        THUploadTaskManager.getInstance().addDiaryTask(mUploadTask);
    }

    /**
     * Runs only after the main diary is saved, and only when more than one member was picked. Each
     * other member gets a clone of the moment carrying that member's baby_id. Its picture, audio
     * and video items are re-tagged with that baby and flagged local, and the clone is run as its
     * own task, outside the manager. Example: members with babies 1, 2 and 3, and a moment for
     * baby 1, give clones for babies 2 and 3.
     */
    private void copyDiaryToOthers(){
        if(enterBean.toMembers==null || enterBean.toMembers.size()<=1)
            return;

        long from_baby_id = enterBean.moment.baby_id;
        copyMoments = new HashMap<>();
        for(int i=0; i<enterBean.toMembers.size(); i++){
            IMember member = enterBean.toMembers.get(i);
            if(member==null)
                continue;
            // The member the diary was written for already has the original, so it is skipped.
            if(member.getBabyId()==from_baby_id)
                continue;

            NMoment copyMoment = null;
            try {
                copyMoment = enterBean.moment.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // A failed clone ends the whole loop, so members after it get no copy.
            if(copyMoment==null)
                return;

            copyMoment.baby_id = member.getBabyId();

            for (RichMetaDataModel metaDataModel : copyMoment.fields.moments) {
                if (metaDataModel.isPicture() || metaDataModel.isAudio() || metaDataModel.isVideo()) {
                    metaDataModel.baby_id = copyMoment.baby_id;
                    metaDataModel.isLocal = true;
                }
            }

            THDiaryUploadTask task = new THDiaryUploadTask(copyMoment);
            task.id = UUID.randomUUID().toString();
            task.quickUpload4Statistics = getIntent().getBooleanExtra("action_from", false);
            copyMoments.put(task.id, copyMoment);
            // Only the DONE state is handled. The copy's fields are serialized, its type is set to
            // rich_text, and it is created, recorded and stored the same way as in
            // uploadDiaryDone; exceptions are printed and the copy is dropped.
            task.createTask(new ITHUploadTaskListener() {
                @Override
                public void onTHUploadTaskStateChangedListener(String id, double process, int state, String message) {
                    switch (state){
                        case THUploadTask.UPLOAD_TASK_STATE_DONE:
                            NMoment task_moment = copyMoments.get(id);
                            if(task_moment==null)
                                return;
                            task_moment.fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(task_moment.fields);
                            NMoment moment;
                            try {
                                task_moment.type = "rich_text";
                                moment = NMomentFactory.getInstance().createMomentToServer(task_moment);
                                NEventsFactory.getInstance().createEvent(moment);
                                NMomentFactory.getInstance().addOrUpdateData(moment);
                                Global.saveLastUploadPhotoTime(moment.getBabyId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }).run();
        }
    }

    /**
     * Fades animViews[index] from 0 to 1 over 600 ms. When it ends, the next index starts; after
     * the last, all three are hidden and the loop restarts at 0, so the lines appear 1, 2, 3, then
     * reset. This repeats until toStopAnim is set.
     */
    public void startPostAnim(int index) {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(600);
        animator.addUpdateListener(animation -> animViews.get(index).setAlpha((Float) animation.getAnimatedValue()));

        animator.addListener(new THAnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animViews.get(index).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!toStopAnim) {
                    if (index < animViews.size() - 1) {
                        startPostAnim(index + 1);
                    } else {
                        for (View view : animViews)
                            view.setVisibility(View.INVISIBLE);
                        startPostAnim(0);
                    }
                }
            }

            // When stopped, the final picture shows all three lines fully opaque.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                for (View view : animViews) {
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(1);
                }

            }
        });

        animator.start();
    }

    private void stopPostAnim() {
        // The flag is set before cancel() because cancel also fires onAnimationEnd, which would
        // otherwise start the next step.
        toStopAnim = true;
        if(animator!=null)
            animator.cancel();
    }

    /**
     * Sweeps the secondary progress from 0 up to the current primary progress in 800 ms, then
     * restarts until toStopProgressAnim is set.
     */
    public void startSecondAnim() {
        pbAnim = ValueAnimator.ofInt(0, mPV.getProgress());

        pbAnim.setDuration(800);
        pbAnim.addUpdateListener(animation -> mPV.setSecondaryProgress((Integer) animation.getAnimatedValue()));

        pbAnim.addListener(new THAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if(!toStopProgressAnim) {
                    // The end value is refreshed each cycle so the sweep follows progress made in
                    // the meantime, for example 0→30 and then 0→55.
                    pbAnim.setIntValues(0, mPV.getProgress());
                    animation.start();
                }
            }

        });
        pbAnim.start();
    }

    private void stopSecondAnim() {
        toStopProgressAnim = true;
        if(pbAnim!=null)
            pbAnim.cancel();
    }

    /**
     * The null title check skips updates once the views are unbound. Progress is floored at 10: 4
     * shows as 10%, and 62 shows as 62%. The title changes only while uploading, so a late
     * callback cannot overwrite the done or error title.
     */
    private void refreshUploadingProcess(final int progress) {
        if(mTitleTV==null)
            return;

        mPV.setProgress(progress<10?10:progress);
        if (mCurrentState == STATE_POST_DIARYING) {
            mTitleTV.setText(Global.getString(R.string.diary_saving) + (progress < 10 ? 10 : progress) + "%");
        }
    }

    /**
     * A disabled button becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void setBtnEnable(TextView btn, boolean enable){
        btn.setEnabled(enable);
        btn.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * btn1 acts only as Retry in the error state. The done button does different things by state:
     * while uploading it hides the tips and stays disabled, when done it closes the screen, and on
     * error it acts as Cancel.
     */
    @OnClick({R.id.upload_diary_dialog_btn1, R.id.upload_diary_dialog_doneBtn})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.upload_diary_dialog_btn1:
                if (mCurrentState == STATE_POST_DIARY_ERROR) {
                    mCurrentState = STATE_POST_DIARYING;
                    refreshState();
                    startToPostDiary();
                }
                break;
            case R.id.upload_diary_dialog_doneBtn:
                if (mCurrentState == STATE_POST_DIARYING) {
                    mTipsTV.setVisibility(View.INVISIBLE);
                    mBtn1.setVisibility(View.GONE);
                    mDoneBtn.setText(R.string.done);
                    setBtnEnable(mDoneBtn, false);
                } else if (mCurrentState == STATE_POST_DONE) {
                    finish();
                } else if (mCurrentState == STATE_POST_DIARY_ERROR) {
                    uploadDiaryCancel();
                }
                break;
        }
    }

    /**
     * Deletes the current task, records RESULT_CANCELED and closes the screen, which posts the
     * cancel result.
     */
    public void uploadDiaryCancel() {
        if (mUploadTask != null) {
            mUploadTask.deleteTask();
        }

        setResultEvent(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * One shared event object that each setResultEvent call overwrites, so the last call before
     * finish() decides what EventBus subscribers receive.
     */
    DiaryUploadedEvent resultEvent = new DiaryUploadedEvent();
    public void setResultEvent(int resultCode){
        setResultEvent(resultCode, null);
    }
    public void setResultEvent(int resultCode, Intent data) {
        if(data==null){
            setResult(resultCode);
        }else {
            setResult(resultCode, data);
        }

        resultEvent.result = resultCode;
        resultEvent.intent = data;
    }

    /**
     * Posting here covers every way of closing, including back presses and the done timer.
     */
    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(resultEvent);
    }

    /**
     * Called from the TH_DONE callback, possibly off the main thread, so UI changes go through
     * runOnUiThread. A moment that is not local is left untouched and the screen stays in the
     * uploading state. A nested moment that still has a UUID id and is not a diary counts as not
     * yet uploaded and fails the diary with "[663]".
     */
    public void uploadDiaryDone() {
        if (!enterBean.moment.isLocal)
            return;

        enterBean.moment.fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(enterBean.moment.fields);

        if (enterBean.moment.fields != null && enterBean.moment.fields.moments != null) {
            for (NMoment m : enterBean.moment.fields.moments) {
                //再次校验内嵌moment都已经上传
                if (m != null && StringHelper.isUUID(m.id) && !m.isDiary()) {
                    mErrorState = "[663]";
                    uploadDiaryFail();
                    return;
                }
            }
        }

        // An exception from createMomentToServer is printed and leaves newMoment null, which ends
        // in uploadDiaryFail.
        NMoment newMoment = null;
        try {
            enterBean.moment.type = "rich_text";
            enterBean.moment.setPrivacy(enterBean.mFamilyPrivacy);
            newMoment = NMomentFactory.getInstance().createMomentToServer(enterBean.moment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newMoment != null) {
            NEventsFactory.getInstance().createEvent(newMoment);
            NMomentFactory.getInstance().addOrUpdateData(newMoment);
            enterBean.moment.id = newMoment.id;
            enterBean.moment = newMoment;

            // The ids are copied into finals because the runnable reads them later on another
            // thread, after enterBean.moment may have changed.
            final Long babyId = enterBean.moment.getBabyId();
            final Long userId = enterBean.moment.user_id;
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    DiaryDraftDBA dba = new DiaryDraftDBA(SolteFenApplication.getInstance());
                    dba.deleteDiaryDarftInDB(babyId, userId);
                    Global.saveLastUploadPhotoTime(babyId);

                    dba.close();
                }
            });

            // The result is recorded now, so a close before the one-second DONE timer still
            // reports RESULT_OK; the timer writes it again.
            if(enterBean.moment!=null && !TextUtils.isEmpty(enterBean.moment.event_id)) {
                Intent intent = new Intent();
                intent.putExtra("event_id", enterBean.moment.event_id);
                setResultEvent(Activity.RESULT_OK, intent);
            }else {
                setResultEvent(Activity.RESULT_OK);
            }

            // Copies start only after the main moment has been created on the server.
            copyDiaryToOthers();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCurrentState = STATE_POST_DONE;
                    refreshState();
                }
            });
        } else {
            uploadDiaryFail();
        }
    }

    /**
     * Records RESULT_CANCELED at once, so a back press from the error screen reports a cancel; the
     * UI switch is posted to the main thread.
     */
    public void uploadDiaryFail() {
        setResultEvent(Activity.RESULT_CANCELED);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCurrentState = STATE_POST_DIARY_ERROR;
                refreshState();
            }
        });
    }

    /**
     * Only the listener is removed here; the task is not deleted, and later callbacks no longer
     * reach this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mUploadTask != null) {
            mUploadTask.removeUploadTaskListener(this);
            mUploadTask = null;
        }
    }

    /**
     * While uploading, two presses within 2000 ms cancel the upload. For example, a press at 0 ms
     * shows the prompt, a press at 1500 ms cancels, and a press at 2500 ms shows the prompt again.
     * When done, the press goes through the done button's click handling; otherwise default back
     * handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentState == STATE_POST_DIARYING) {
            if (System.currentTimeMillis() - pressBackTime < 2000) {
                uploadDiaryCancel();
            } else {
                THToast.show(R.string.prompt_cancel_upload_letter);
                pressBackTime = System.currentTimeMillis();
            }
        } else if (mCurrentState == STATE_POST_DONE) {
            mDoneBtn.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTHUploadTaskStateChangedListener(String taskId, double progress, int state, String msg) {
        switch (state) {
            case THUploadTask.UPLOAD_TASK_STATE_UPLOADING:
                // The cast truncates the progress, so 37.9 becomes 37; subscribeOn places the
                // subscription, and therefore the map, on the main thread.
                Single.just((int) progress)
                        .map(new Func1<Integer, Object>() {
                            @Override
                            public Object call(Integer integer) {
                                refreshUploadingProcess(integer);
                                return null;
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber());
                break;
            case THUploadTask.UPLOAD_TASK_STATE_TH_DONE:
                // Runs on the callback's own thread; uploadDiaryDone moves its UI work to the main
                // thread itself.
                uploadDiaryDone();
                break;
            case THUploadTask.UPLOAD_TASK_ERROR_FILE_NOT_FOUND:
                // A non-empty message is added with a leading space inside the file_not_exists
                // text.
                mErrorState = Global.getString(R.string.file_not_exists, TextUtils.isEmpty(msg)?"":(" "+msg));
                ThreadHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadDiaryFail();
                    }
                });
                break;
            default:
                // Built for every other state, for example state 7 with message "x" gives "[7] x",
                // but the screen only switches to error for error states and the delete state.
                mErrorState = "[" + state + "]" + (TextUtils.isEmpty(msg) ? "" : (" " + msg));
                if(THUploadTask.isErrorState(state) || state==THUploadTask.UPLOAD_TASK_STATE_DELETE) {
                    ThreadHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadDiaryFail();
                        }
                    });
                }
                break;
        }
    }
}

/*
 * Shows an animated sending screen while one letter capsule is uploaded once per recipient, one
 * recipient at a time. launchActivity hands the capsule over as a sticky bus event, which the
 * activity removes on entry. loadDataOnCreate then starts the upload chain along with the plane
 * and cloud animation. For the head of toMembers, upload(IMember) readdresses the shared capsule
 * and queues an upload task; the task's state callbacks drive the progress bar. On success the
 * capsule is created or updated on the server, the head is removed and upload() moves on, and an
 * empty list ends in the done view, draft removal and bus notifications.
 */
package com.seltanex.soltefen.views.letter.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.LetterInboxHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.soltefen.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.soltefen.uploader.beans.THDiaryUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.DeleteTCDraftEvent;
import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.soltefen.views.timecaps.event.TimecapNewEvent;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.THHorizontalProgressBar;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LetterUploadActivity extends ActivityBase implements ITHUploadTaskListener {

    @BindView(R.id.ivPlane)
    View            ivPlane;
    @BindView(R.id.ivCloud1)
    View            ivCloud1;
    @BindView(R.id.ivCloud2)
    View            ivCloud2;
    @BindView(R.id.pgbUpload)
    THHorizontalProgressBar pgb;
    @BindView(R.id.tvHint)
    TextView        tvHint;
    @BindView(R.id.tvDoneHint)
    TextView        tvDoneHint;
    @BindView(R.id.ivDone)
    View            ivDone;
    @BindView(R.id.btnToHome)
    View            btnToHome;
    @BindView(R.id.btnToBox)
    View            btnToBox;
    @BindView(R.id.btnRetry)
    View            btnRetry;

    /**
     * Tick length of the animation timer in milliseconds, roughly one frame at 60 per second.
     */
    private final long interval = 16;
    private final long period = 150 * interval;
    /**
     * Peak vertical offset of the plane in pixels, converted from 15 dp.
     */
    private final int amplitude = DeviceUtils.dpToPx(15);
    /**
     * Degrees added to angle on each tick, so one full cycle takes 180 ticks, about 2880 ms.
     */
    private final double delta = 2.0;
    private double angle = 0;
    /**
     * Horizontal distance each cloud travels over one full angle cycle, two screen widths.
     */
    private final float cloudW = DeviceUtils.screenWPixels *2;

    /**
     * Recipients still to send; index 0 is the one uploading now and is removed only after its
     * server call succeeds, so a retry resends to the same member.
     */
    private final List<IMember> toMembers = new ArrayList<>();
    private TimeCapsule tc;
    private THDiaryUploadTask mUploadTask;
    /**
     * Total recipients, set on the first upload() call and kept across retries; with doneCount,
     * the number of server successes, it forms the progress offset.
     */
    private int allCount = 0;
    private int doneCount = 0;
    /**
     * Last value shown on the bar, so upload callbacks can only move the bar forward.
     */
    private int curProgress;
    private Subscription timer;

    /**
     * Carries the capsule from launchActivity to the new activity through the sticky event bus
     * rather than the intent.
     */
    static class EnterEvent {
        TimeCapsule tc;
        EnterEvent(TimeCapsule tc) {
            this.tc = tc;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_letter_upload;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event consumes it, so a later launch finds nothing unless a fresh
        // one is posted; with no event the screen closes.
        EnterEvent event = EventBus.getDefault().removeStickyEvent(EnterEvent.class);
        if (event == null) {
            finish();
        } else {
            tc = event.tc;
            // Copies the recipients, so removals from this list leave tc.to_members unchanged.
            toMembers.addAll(tc.to_members);
        }
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        pgb.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.horizontal_pb_letter));
        showProgress(0);
    }

    @Override
    protected void loadDataOnCreate() {
        // Also called by the retry button, which restarts both the upload chain and the animation.
        upload();
        startAnim();
    }

    private void upload() {
        // Reached on entry with no recipients, or after the last recipient's server call succeeds.
        if (toMembers.size() == 0) {
            stopAnim();

            // Places the done mark at the plane's current bob height, which stopAnim has just
            // frozen.
            ivDone.setTranslationY(ivPlane.getTranslationY());
            ivDone.setVisibility(View.VISIBLE);
            // FamilyTree显示完成提示和返回首页按钮，否则1秒后自动关闭
            if (Global.isFamilyTree()) {
                tvDoneHint.setVisibility(View.VISIBLE);
                btnToHome.setVisibility(View.VISIBLE);
            } else {
                Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                finish();
                            }
                        });
            }
            // remove from local DB
            TimeCapsuleDBA.getInstance().deleteTimeCapsule(tc.id, false);

            DeleteTCDraftEvent event = new DeleteTCDraftEvent(tc);
            EventBus.getDefault().post(event);

            // Posted with the original capsule, in addition to the per-recipient events posted
            // from onTimeCapsuleUploadDone.
            PostTimeCapsuleEvent e = new PostTimeCapsuleEvent(tc);
            EventBus.getDefault().post(e);

            EventBus.getDefault().post(new TimecapNewEvent());
        } else {
            ivDone.setVisibility(View.GONE);
            tvDoneHint.setVisibility(View.GONE);
            btnToHome.setVisibility(View.GONE);
            btnToBox.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);

            // Set only once, so the counts survive the retry path back into this branch.
            if (allCount == 0) {
                allCount = toMembers.size();
            }
            upload(toMembers.get(0));
        }

        // Uses the first-person hint when the baby's display name equals the relation_me string,
        // ignoring case, and otherwise the hint that names that person.
        tvDoneHint.setText(Global.getString(R.string.relation_me).equalsIgnoreCase(tc.getBaby().getDisplayName()) ?
                Global.getString(R.string.letter_upload_done_hint2) :
                Global.getString(R.string.letter_upload_done_hint, StringHelper.getSomebodysStr(tc.getBaby().getDisplayName())));
    }

    /**
     * Readdresses the shared capsule to one recipient and queues a fresh diary upload task with
     * this activity as its listener.
     */
    private void upload(IMember member) {
        tc.baby_id = member.getBabyId();
        // Cleared first, so a previous recipient's email or phone never carries over when this
        // member's inbox lacks one.
        tc.mail_to = null;
        tc.sms_to = null;

        LetterInboxHelper.Inbox inbox = LetterInboxHelper.getInbox(member.getMId());
        if (inbox != null) {
            if (!TextUtils.isEmpty(inbox.mail)) {
                tc.mail_to = inbox.mail;
            }
            // SMS needs both parts; the number is the phone code followed directly by the phone.
            if (!TextUtils.isEmpty(inbox.phoneCode) && !TextUtils.isEmpty(inbox.phone)) {
                tc.sms_to = inbox.phoneCode + inbox.phone;
            }
        }

        // Puts the previous recipient's task, if any, into state 400 before the field is replaced.
        if (mUploadTask != null) {
            mUploadTask.setState(400);
        }

        // Flags every rich moment as local before each task is built; skipped when content or
        // moments is null.
        if (tc.content != null && tc.content.moments != null) {
            for (RichMetaDataModel model : tc.content.moments)
                model.isLocal = true;
        }

        mUploadTask = new THDiaryUploadTask(tc);
        mUploadTask.addUploadTaskListener(this);
        THUploadTaskManager.getInstance().addDiaryTask(mUploadTask);
    }

    /**
     * Runs after the task reports done. On an IO thread the capsule is processed, then created on
     * the server if still local or updated otherwise, and the result arrives on the main thread.
     */
    private void onTimeCapsuleUploadDone() {
        Single.just(tc).map(new Func1<TimeCapsule, TimeCapsule>() {
            @Override
            public TimeCapsule call(TimeCapsule timeCapsule) {
                tc.processSomeData();
                if (tc.isLocal)
                    return TimeCapsuleServerFactory.createTimeCapsuleToServer(tc);
                else
                    return TimeCapsuleServerFactory.updateTimeCapsuleToServer(tc);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<TimeCapsule>() {
            @Override
            public void onNext(TimeCapsule capsule) {
                // A null result counts as failure: the animation stops and retry appears, leaving
                // the current member at the head of the list.
                if (capsule != null) {
                    // The returned capsule takes the local capsule's type before it is saved and
                    // posted.
                    capsule.type = tc.type;
                    if (!Global.isFamilyTree()) {
                        TimeCapsuleFactory.saveTimeCapsule(capsule);
                    }

                    PostTimeCapsuleEvent e = new PostTimeCapsuleEvent(capsule);
                    EventBus.getDefault().post(e);

                    toMembers.remove(0);
                    doneCount++;
                    // Example: with 3 recipients, the first success shows 100 - 3 + 1 = 98, and
                    // the last shows 100 - 3 + 3 = 100.
                    showProgress(100 - allCount + doneCount);

                    // Moves on to the next recipient, or into the done branch once the list is
                    // empty.
                    upload();
                } else {
                    stopAnim();
                    tvHint.setText(R.string.upload_timecapsule_failed);
                    btnRetry.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onTHUploadTaskStateChangedListener(String taskId, double currentProgress, int newState, String message) {
        switch (newState) {
            case THUploadTask.UPLOAD_TASK_STATE_TH_DONE://成功
                onTimeCapsuleUploadDone();
                break;
            case THUploadTask.UPLOAD_TASK_STATE_UPLOADING://进度
                // The bar value is the task's percent shifted by the same offset; with 2
                // recipients and none done, 50 shows 48. subscribeOn the main thread keeps the
                // view update there.
                Single.just((int) currentProgress).map(new Func1<Integer, Object>() {
                    @Override
                    public Object call(Integer integer) {
                        int p = integer - allCount + doneCount;
                        if (p > curProgress) {
                            showProgress(p);
                        }
                        return null;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<>());
                break;
            default:
                //失败
                if (THUploadTask.isErrorState(newState) || newState == THUploadTask.UPLOAD_TASK_STATE_DELETE) {
                    final String errorStr = String.format(Locale.getDefault(),"%s:%d", Global.getString(R.string.upload_timecapsule_failed), newState);
                    THToast.show(errorStr);
                    ThreadHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            stopAnim();
                            tvHint.setText(errorStr);
                            btnRetry.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Records the value for the forward-only check, then shows the uploaded text at exactly 100
     * and a percent text otherwise.
     */
    private void showProgress(int progress) {
        curProgress = progress;
        pgb.setProgress(progress);

        if (progress == 100) {
            tvHint.setText(ResourceUtils.getString(R.string.letter_uploaded));
        } else {
            tvHint.setText(ResourceUtils.getString(R.string.letter_uploading, progress + "%"));
        }
    }

    /**
     * Stops any running timer first, so retries never stack two animations on the main thread.
     */
    private void startAnim() {
        stopAnim();

        timer = Observable.interval(interval, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // angle stays in [0, 360), so the plane bobs by up to plus or minus amplitude.
                        angle = (angle + delta) % 360;
                        // At angle 90 the plane sits a full amplitude lower (positive
                        // translationY); at 270 it sits a full amplitude higher.
                        float y = (float) (Math.sin(Math.toRadians(angle)) * amplitude);
                        ivPlane.setTranslationY(y);

                        //云朵水平位移
                        float x = (float) (cloudW / 360.0f * angle);
                        // x grows from 0 toward cloudW over a cycle, for example cloudW/4 at angle
                        // 90. The first cloud slides from cloudW to 0 and the second from 0 to
                        // -cloudW, both moving left, then both jump back.
                        ivCloud1.setTranslationX(cloudW - x);
                        ivCloud2.setTranslationX(- x);
                    }
                });
    }

    private void stopAnim() {
        // Does nothing when no timer runs; nulling the field marks the animation as stopped.
        if (timer != null) {
            timer.unsubscribe();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The plane stops with the screen. The upload task still holds this listener (softly), so
        // a letter on its way can still be created on the server.
        stopAnim();
    }

    /**
     * Only btnToHome returns RESULT_OK to a caller that started this screen for a result; btnToBox
     * just closes.
     */
    @OnClick({R.id.btnToHome, R.id.btnToBox, R.id.btnRetry})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnToBox:
                finish();
                break;

            case R.id.btnToHome:
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case R.id.btnRetry:
                loadDataOnCreate();
                break;
        }
    }

    /**
     * Returns without launching when the capsule or its recipient list is null. The sticky event
     * is posted before the start so it is waiting when the activity reads it. An Activity caller
     * starts with request code 108 to get a result; any other context starts plainly.
     */
    public static void launchActivity(Context context, TimeCapsule tc) {
        if(tc == null || tc.to_members == null)
            return;

        Intent intent = new Intent(context, LetterUploadActivity.class);
        EventBus.getDefault().postSticky(new EnterEvent(tc));
        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, 108);
        } else {
            context.startActivity(intent);
        }
    }
}

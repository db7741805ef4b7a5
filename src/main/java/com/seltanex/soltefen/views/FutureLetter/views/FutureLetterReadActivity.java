/*
 * Read-only screen for a single time capsule letter, built on the base activity's loading. It
 * shows the moments and header, and offers an edit action for local capsules, which reopens the
 * capsule in the write screen. It listens on EventBus from registration in initActivityBaseView
 * until onDestroy. Through that link it reloads when the same capsule is saved elsewhere, and
 * opens a menu on a more-click event whose only item leads to deletion. Deletion talks to the
 * server first and removes the local copy only on success. When the screen finishes for a letter
 * addressed to the user, the letter is marked read.
 */
package com.seltanex.soltefen.views.FutureLetter.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.models.event.PullDownToRefreshEvent;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.DeleteTimeCapsuleEvent;
import com.seltanex.soltefen.views.FutureLetter.beans.EventBus.SaveTimeCapsuleEvent;
import com.seltanex.soltefen.views.FutureLetter.event.FutureLetterClickMoreEvent;
import com.seltanex.soltefen.views.FutureLetter.event.FutureLetterOpenedEvent;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuDialogAdapter;
import com.seltanex.soltefen.views.home.list.beans.eventbus.RefreshMailboxListEvent;
import com.seltanex.soltefen.views.timecaps.TimecapsuleFeedHelper;
import com.seltanex.soltefen.views.timecaps.event.TimecapItemFreshEvent;
import com.seltanex.soltefen.views.timecaps.widget.CompleteReceiverInfoDialog;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FutureLetterReadActivity extends FutureLetterBaseActivity {

    /**
     * Menu action ids, compared with the id of the chosen menu item in the more-click dialog.
     */
    private static final int ACTION_UPDATE_REVEAL = 1011;
    private static final int ACTION_DELETE = 1012;

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing limits this to a real exit, so a plain pause, such as opening the write
        // screen, does not mark the letter read. The capsule also has to be addressed to the user.
        if(isFinishing() && mTimeCapsule != null && mTimeCapsule.isToMe()) {
            TimecapsuleFeedHelper.markTCRead(timeCapsuleId);
            EventBus.getDefault().post(new FutureLetterOpenedEvent(timeCapsuleId));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu may be built before the background load sets the capsule. In that case only the
        // default menu is shown.
        if(mTimeCapsule != null) {
            MenuInflater inflater = getMenuInflater();
            if (mTimeCapsule.isLocal){
                // Local capsules get a text action labelled edit. Its click goes through
                // menuListener rather than onOptionsItemSelected.
                inflater.inflate(R.menu.actionbar_menu_tv, menu);
                ((TextView)menu.findItem(R.id.textView).getActionView()).setText(R.string.edit);
                menu.findItem(R.id.textView).getActionView().setOnClickListener(menuListener);
            } else {
                mTimeCapsule.isToMe();
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void loadData(){
        // Passes false as the editor's first argument, where the base passes true, and then
        // redraws the header and footer.
        richEditorView.setData(false, mTimeCapsule.content.moments);
        refreshTakenAt();
    }

    private void refreshTakenAt(){
        refreshHeaderView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveTimeCapsuleEvent event) {
        // Saves of other capsules are ignored. A matching save replaces the shown capsule and
        // redraws it.
        if(mTimeCapsule == null || !mTimeCapsule.getId().equals(event.tc.getId()))
            return;

        mTimeCapsule = event.tc;
        loadData();
    }

    public static void launchActivity(Context mContext, String id) {
        // A null context is ignored silently. The id travels only as an intent extra, so the base
        // loads the capsule from the database.
        if(mContext == null)
            return;

        Intent intent = new Intent(mContext, FutureLetterReadActivity.class);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }

    public static void launchActivity(Context mContext, TimeCapsule timeCapsule) {
        Intent intent = new Intent(mContext, FutureLetterReadActivity.class);
        if (null != timeCapsule) {
            // The sticky post lets the base activity take this capsule without a database read.
            // With a null capsule, the intent has no id, the base finds nothing to load, and the
            // screen closes with an invalid-content toast.
            EventBus.getDefault().postSticky(timeCapsule);
            intent.putExtra("id", timeCapsule.getId());
        }
        mContext.startActivity(intent);
    }

    View.OnClickListener menuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The write screen receives the current capsule as a sticky event together with its
            // id, the same way this screen is launched.
            EventBus.getDefault().postSticky(mTimeCapsule);
            Intent intent = new Intent(FutureLetterReadActivity.this, FutureLetterWriteActivity.class);
            intent.putExtra("id", timeCapsuleId);
            startActivity(intent);
        }
    };

    @Override
    public int onCreateBase() {
        return R.layout.activity_future_letter_read;
    }

    private void showDeleteDialog(final TimeCapsule tc) {
        // The listener is the confirm action. It starts the delete only after the user agrees.
        SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData(tc);
            }
        });
        dialog.setDefMsgContent(Global.getString(R.string.deleteDraftContent));
        dialog.setTitle(Global.getString(R.string.delete));
        dialog.setConfirmContent(Global.getString(R.string.confirm));
        dialog.setCancelable(true);
        dialog.show();
    }

    public void deleteData(TimeCapsule tc){
        showWaitingUncancelDialog();
        // The server delete runs on a computation thread. Only after the server succeeds is the
        // local copy removed on the prime thread and the delete and refresh events posted. A
        // missing id or a refused delete returns null. The success callback shows an error for that
        // value. The error callback runs only when a step throws.
        Single.just(tc)
                .map(new Func1<TimeCapsule, TimeCapsule>() {
                    @Override
                    public TimeCapsule call(final TimeCapsule timeCapsule) {
                        // A null capsule or an empty id skips the server call and yields null,
                        // which the main-thread callback reports as a failed delete.
                        if(null == timeCapsule || TextUtils.isEmpty(timeCapsule.getId()))
                            return null;

                        boolean deleted = TimeCapsuleServerFactory.directDeleteTimeCapsuleById(timeCapsule.getId());
                        if (deleted){
                            ThreadHelper.runOnPrimeThread(new Runnable() {
                                @Override
                                public void run() {
                                    TimeCapsuleFactory.deleteTimeCapsule(timeCapsule.getId());
                                }
                            });
                            // The event carries the same object passed to deleteData, because
                            // Single.just wraps that capsule.
                            EventBus.getDefault().post(new DeleteTimeCapsuleEvent(tc));
                            //刷新时间轴
                            EventBus.getDefault().post(new PullDownToRefreshEvent());

                            return timeCapsule;
                        }else{
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimeCapsule>() {
                    @Override
                    public void call(TimeCapsule mt) {
                        // Closes the uncancelable waiting dialog opened at the start of
                        // deleteData, on every path.
                        hideProgressDialog();
                        if (mt == null) {
                            THToast.show(Global.getString(R.string.delete_milestone_pic_result));
                            return;
                        }

                        // 通知刷新列表
                        EventBus.getDefault().post(new RefreshMailboxListEvent());
                        // After a successful delete the screen closes, because the letter it shows
                        // no longer exists.
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        THToast.show(Global.getString(R.string.delete_milestone_pic_result));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FutureLetterClickMoreEvent event) {
        List<com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuItem> menuItems = new ArrayList<>();
        // Only the delete item is added, so this dialog can only lead to the delete confirmation.
        menuItems.add(new com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuItem(ACTION_DELETE, Global.getString(R.string.remove)));
        final MenuDialogAdapter shareAdapter = new MenuDialogAdapter(menuItems);
        AlertDialog openCommentDialog = new AlertDialog.Builder(this, R.style.custom_dialog)
                .setAdapter(shareAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position of the tapped row maps back to the action id stored in the
                        // menu item.
                        int action = shareAdapter.getItem(which).id;
                        switch (action){
                            case ACTION_UPDATE_REVEAL:
                                CompleteReceiverInfoDialog.showDialog(getSupportFragmentManager(), mTimeCapsule.reveal_case, mTimeCapsule.reveal_on, mTimeCapsule.mail_to, mReceiverListener);
                                break;
                            case ACTION_DELETE:
                                showDeleteDialog(mTimeCapsule);
                                break;
                        }
                    }
                })
                .show();
        // The current window attributes are copied before the width is changed. For example, the
        // width becomes 240 dp converted to pixels for the device, and every other attribute stays
        // as it was.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(openCommentDialog.getWindow().getAttributes());
        params.width = DeviceUtils.dpToPx(240);
        openCommentDialog.getWindow().setAttributes(params);
    }

    public CompleteReceiverInfoDialog.OnSetReceiverListener mReceiverListener = new CompleteReceiverInfoDialog.OnSetReceiverListener() {
        @Override
        public void onSetDone(final String subject, final Date sendTime, final String emails) {
            showWaitingUncancelDialog();
            // The two nulls and the callback go to the server update. Only a success leads to the
            // local save and the UI update below.
            TimeCapsuleServerFactory.updateRevealOn(mTimeCapsule.id, sendTime, subject, emails, null, null, new THDataCallback<TimeCapsule>() {
                @Override
                public void dataLoadSuccess(int requestCode, TimeCapsule data) {
                    Single.just(data)
                            .subscribeOn(Schedulers.io())
                            .map(new Func1<TimeCapsule, TimeCapsule>() {
                                @Override
                                public TimeCapsule call(TimeCapsule timeCapsule) {
                                    // A null server result skips the local save but still reaches
                                    // the main-thread step.
                                    if(timeCapsule != null){
                                        TimeCapsuleFactory.saveTimeCapsule(timeCapsule);
                                    }
                                    return timeCapsule;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<TimeCapsule>() {
                                @Override
                                public void call(TimeCapsule timeCapsule) {
                                    hideProgressDialog();
                                    // The local capsule takes the values the user entered, not the
                                    // server's returned copy, before the header is redrawn.
                                    mTimeCapsule.reveal_on = sendTime;
                                    mTimeCapsule.reveal_case = subject;
                                    mTimeCapsule.mail_to = emails;
                                    refreshHeaderView();
                                    finish();
                                    // Listeners get the updated capsule with -1 as the second
                                    // argument, after finish has been requested.
                                    EventBus.getDefault().post(new TimecapItemFreshEvent(mTimeCapsule, -1));
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    hideProgressDialog();
                                }
                            });
                }

                @Override
                public void dataLoadFail(int requestCode, ServerError error) {
                    // A failed update only closes the waiting dialog. The capsule and the screen
                    // stay unchanged.
                    hideProgressDialog();
                }
            });
        }
    };
}

/*
 * Shows a dialog where the user edits the caption of a moment or of an event, then sends the
 * change to the server. onCreate sets the hint and line limit from dialogFlag, onStart fills the
 * field from captionSet, show opens the keyboard and dismiss closes it. On confirm, a photo or
 * video updates its moment directly. A group looks up its event off the main thread, then updates
 * its single sub-moment and the event caption, or only the event caption. Two result handlers then
 * show a toast, report through the Handler and/or the DataCallback, hide the waiting dialog and
 * reset the confirm button.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.NEventsCaptionModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.List;

import velvenor.freedom.os.executor.BackTaskEngine;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Deprecated
public class EditCaptionDialog extends DialogForSolteFen {
    /**
     * Read when confirm is clicked, so an id set through setContentId before then is the one
     * edited; an id in UUID form stops the edit.
     */
    private String momentId;
    /**
     * One of DIALOG_PHOTO, DIALOG_PHOTO_GROUP or DIALOG_VIDEO. Photo and video edit a moment on
     * confirm, and any other value takes the event path.
     */
    private final int dialogFlag;
    public static final int DIALOG_PHOTO = 1;
    public static final int DIALOG_PHOTO_GROUP = 2;
    public static final int DIALOG_VIDEO = 3;

    private EditText txtCaption;
    private TextView tvNum;
    /**
     * Starting text put into the field on each onStart; setCaptionSet stores empty or null input
     * as an empty string.
     */
    private String captionSet;
    /**
     * Text captured on confirm and read later by the result handlers, after the dialog has been
     * dismissed.
     */
    private String mCaption;

    /**
     * Receives message what 200 on success; its obj is the saved NMoment on the moment path and
     * the caption String on the event-only path, so a receiver must check the type.
     */
    private Handler handler;
    private ActivitySolteFenInterface mActivitySolteFenInterface;
    private DataCallback<String> mCallback;

    /**
     * The context must implement ActivitySolteFenInterface, or the cast throws. This form reports
     * results through the handler.
     */
    public EditCaptionDialog(Context context, int theme, String momentId, int flag, Handler handler) {
        super(context, theme);
        setFocusDismiss(false);
        mActivitySolteFenInterface = (ActivitySolteFenInterface) context;
        this.dialogFlag = flag;
        this.momentId = momentId;
        this.handler = handler;
    }

    /**
     * This form leaves mActivitySolteFenInterface null, so no waiting dialog is shown or hidden.
     * Results go only to the callback.
     */
    public EditCaptionDialog(Context context, String momentId, int dialogFlag, DataCallback<String> callback) {
        super(context, R.style.theme_dialog_transparent2);
        setFocusDismiss(false);
        this.dialogFlag = dialogFlag;
        this.momentId = momentId;
        this.mCallback = callback;
    }

    public void setContentId(String momentId) {
        this.momentId = momentId;
    }

    public void setCaptionSet(String captionSet) {
        if (!TextUtils.isEmpty(captionSet)) {
            this.captionSet = captionSet;
        } else {
            this.captionSet = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One listener serves both buttons and tells them apart by view id.
        setCancelListener(listener);
        setConfirmListener(listener);
        setConfirmContent(Global.getString(R.string.done));
        setTitle(Global.getString(R.string.more_notification_setting_new_caption));
        setContentView(R.layout.edit_caption_layout);
        // Asks for the keyboard to appear when the dialog opens and for the window to resize above
        // it rather than be covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        txtCaption = (EditText) findViewById(R.id.txtCaption);
        tvNum = (TextView) findViewById(R.id.tvCaptionNum);
        // Photo and video get the same setup: counter hidden, moment caption hint, up to 5 lines.
        // A group keeps the counter visible and allows 4 lines, and any other flag leaves the
        // layout defaults.
        if (dialogFlag == DIALOG_PHOTO) {
            tvNum.setVisibility(View.GONE);
            txtCaption.setHint(R.string.hint_moment_add_caption);
            txtCaption.setMaxLines(5);
        } else if (dialogFlag == DIALOG_PHOTO_GROUP) {
            txtCaption.setMaxLines(4);
            txtCaption.setHint(R.string.label_add_daily_caption);
        } else if (dialogFlag == DIALOG_VIDEO) {
            tvNum.setVisibility(View.GONE);
            txtCaption.setHint(R.string.hint_moment_add_caption);
            txtCaption.setMaxLines(5);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Within this listener, cancel only collapses the keyboard.
            if (getBtnCancelId() == v.getId()) {
                collapseSoftInputMethod();
            } else if (getBtnConfirmId() == v.getId()) {
                // A UUID-shaped id shows the wait-for-upload toast and closes the dialog without
                // sending anything.
                if (StringHelper.isUUID(momentId)) {
                    THToast.show(R.string.wait_uploading);
                    dismiss();
                    return;
                }
                if (NetworkUtils.isNetAvailable()) {
                    mCaption = txtCaption.getText().toString();
                    if (DIALOG_PHOTO == dialogFlag || DIALOG_VIDEO == dialogFlag) {
                        NMoment moment = NMomentFactory.getInstance().getMomentById(momentId);
                        // If the moment isn't in the local store, the dialog closes with no
                        // request, no toast and no waiting state.
                        if (moment != null) {
                            moment.content = mCaption;
                            NMomentFactory.getInstance().updateMomentToServer(moment, checkEditNMomentResultHandler);
                        } else {
                            dismiss();
                            return;
                        }
                    } else {
                        // The event lookup runs on a computation thread and the result comes back
                        // on the main thread. A single-picture or single-video event with no
                        // sub-moment gives null.
                        Single.just(momentId)
                                .map(new Func1<String, NMoment>() {
                                    @Override
                                    public NMoment call(String s) {
                                        NEvents event = NEventsFactory.getInstance().getEventById(s);
                                        if (event != null && (event.isSinglePicture() || event.isSingleVideo())) {
                                            List<NMoment> moments = NMomentFactory.getInstance().getSubMomentByEventId(event.id, false);
                                            return moments.isEmpty() ? null : moments.get(0);
                                        }
                                        return null;
                                    }
                                })
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseRxSubscriber<NMoment>() {
                                    @Override
                                    public void onNext(NMoment nMoment) {
                                        // Null means the event was not found, holds more than
                                        // one item, or has no sub-moment. In that case only the
                                        // event caption is saved.
                                        if (nMoment == null) {
                                            NEventsFactory.getInstance().updateCaption(mCaption, momentId, checkEditNEventResultHandler);
                                        } else {
                                            nMoment.content = mCaption;
                                            NMomentFactory.getInstance().updateMomentToServer(nMoment, checkEditNMomentResultHandler);
                                            // The event caption is updated with no callback, so
                                            // success is reported once, through the moment
                                            // handler.
                                            NEventsFactory.getInstance().updateCaption(mCaption, momentId, null);
                                        }
                                    }
                                });
                    }
                    // Shown only when the first constructor was used; the result handlers call
                    // hideProgressDialog when the request ends.
                    if (mActivitySolteFenInterface != null) {
                        mActivitySolteFenInterface.showWaitingUncancelDialog();
                    }
                    // Puts the pressed confirm button in its waiting state; both handlers reset it
                    // through getTvConfirm on success and on failure.
                    ViewHelper.setButtonWaitingState(v);
                } else {
                    THToast.show(R.string.offline_edit_tip);
                }
                // Runs in both the online and offline cases, right after the request starts, so
                // the dialog closes without waiting for the server's answer.
                dismiss();
            }
        }
    };

    /**
     * On success, the returned moment is saved locally on a background thread and an
     * UpdateMomentContentEvent is posted. The callback receives the server's content, or the
     * typed text when no moment is returned.
     */
    private final THDataCallback<NMoment> checkEditNMomentResultHandler = new THDataCallback<NMoment>() {
        @Override
        public void dataLoadSuccess(int code, final NMoment nMoment) {
            THToast.show(R.string.prompt_edited);
            if (nMoment != null) {
                BackTaskEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        NMomentFactory.getInstance().addOrUpdateData(nMoment);
                    }
                });
                EventBus.getDefault().post(new UpdateMomentContentEvent(nMoment));
            }
            if (handler != null) {
                // obj is null when the server returns no moment.
                Message msg = handler.obtainMessage(200, nMoment);
                handler.sendMessage(msg);
            }
            if (mCallback != null) {
                mCallback.dataLoadSuccess(nMoment != null ? nMoment.content : mCaption, momentId);
            }
            if (mActivitySolteFenInterface != null) {
                mActivitySolteFenInterface.hideProgressDialog();
            }
            ViewHelper.setButtonNormalState(getTvConfirm());
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
            if (mActivitySolteFenInterface != null) {
                mActivitySolteFenInterface.hideProgressDialog();
            }
            ViewHelper.setButtonNormalState(getTvConfirm());
        }
    };
    /**
     * Handles the event-only path: on success it shows a toast, passes the typed caption as the
     * Handler message obj and to the callback, then clears the waiting state; the returned model
     * is not read.
     */
    private final THDataCallback<NEventsCaptionModel> checkEditNEventResultHandler = new THDataCallback<NEventsCaptionModel>() {
        @Override
        public void dataLoadSuccess(int code, NEventsCaptionModel captionModel) {
            THToast.show(R.string.prompt_edited);
            if (handler != null) {
                Message msg = handler.obtainMessage(200, mCaption);
                handler.sendMessage(msg);
            }
            if (mCallback != null) {
                mCallback.dataLoadSuccess(mCaption, momentId);
            }
            if (mActivitySolteFenInterface != null) {
                mActivitySolteFenInterface.hideProgressDialog();
            }
            ViewHelper.setButtonNormalState(getTvConfirm());
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
            if (mActivitySolteFenInterface != null) {
                mActivitySolteFenInterface.hideProgressDialog();
            }
            ViewHelper.setButtonNormalState(getTvConfirm());
        }
    };

    /**
     * Called from show, so the keyboard opens together with the dialog.
     */
    public void showInput() {
        ActivityBaseHelper.showInput(getContext(), txtCaption);
    }

    public void collapseSoftInputMethod() {
        ActivityBaseHelper.hideSoftInput(getContext(), txtCaption);
    }

    @Override
    protected void onStart() {
        // Refills the field on every start and puts the cursor at the end, so a 12-character
        // caption gets selection 12.
        txtCaption.setText(captionSet);
        if (!TextUtils.isEmpty(captionSet)) {
            txtCaption.setSelection(captionSet.length());
        }
        txtCaption.requestFocus();
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is requested after the window is shown, with txtCaption as its target.
        showInput();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hides the keyboard after every dismiss, including those made by the confirm listener.
        collapseSoftInputMethod();
    }
}

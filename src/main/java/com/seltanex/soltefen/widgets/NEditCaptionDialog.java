/*
 * A dialog that edits either a single moment's text or an event's caption, depending on which
 * showDialog overload created it. Edits are applied to the local object before the server answers,
 * and are rolled back on failure. Local-only moments are saved on a background thread with no
 * server call. The optional callback gets the new caption as soon as OK is pressed, gets the old
 * caption again if the server refuses it, and gets dataLoadFail when the dialog closes any other
 * way.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.NEventsCaptionModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class NEditCaptionDialog extends BaseDialog {
    
    @BindView(R.id.txtCaption)
    EditText mET;
    
    /**
     * Set by showDialog: the moment overload sets only moment, and the event overload sets events
     * and callback.
     */
    NEvents events;
    NMoment moment;
    DataCallback<String> callback;
    
    @Override
    public int getLayoutInflate() {
        return R.layout.edit_caption_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        ButterKnife.bind(this, view);

        // With an event the caption is edited, otherwise the moment's content; the cursor is then
        // placed at the end of the text.
        mET.setText(events!=null ? events.caption : moment.content);
        mET.setSelection(mET.getText().length());

        setCustomWidthAndHeight(DeviceUtils.dpToPx(320), null);

        // Bring up the soft keyboard shortly after the dialog opens
        mET.postDelayed(() -> ((InputMethodManager) (mET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS),100);

        mET.setFocusable(true);
        mET.requestFocus();
    }

    /**
     * Runs on every close. Because onViewClick nulls the callback after reporting success, only a
     * cancel or another kind of close reaches dataLoadFail.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(callback != null)
            callback.dataLoadFail();
    }

    @OnClick({R.id.member_delete_cancel, R.id.member_delete_ok})
    void onViewClick(View v){
        // Cancel skips straight to hiding the keyboard and dismissing.
        if(v.getId() == R.id.member_delete_ok){
            String caption = mET.getText().toString();
            if(moment != null)
                editMomentContent(caption);
            else{
                // Only the event path checks the network here; the moment path checks it inside
                // editMomentContent, after local moments are handled. With no network the return
                // keeps the dialog open.
                if(!NetworkUtils.isNetAvailable()) {
                    THToast.show(R.string.prompt_network_off);
                    return;
                }
                editEventCaption(caption);
            }

            // Reported right after the edit requests are issued, before any server reply; a
            // refused event caption is reported again, as the old one.
            if(callback != null) {
                callback.dataLoadSuccess(caption);
                // Nulled so that onDismiss does not also report a failure.
                callback = null;
            }
        }

        KeyboardUtil.hideKeyboard(v);
        dismiss();
    }

    private void editMomentContent(String newContent) {
        if(moment == null)
            return;

        // A local moment has no server copy, so it is changed, announced through EventBus and
        // saved on a minor thread, all at once.
        if(moment.isLocal()){
            moment.content = newContent;
            THToast.show(R.string.prompt_edited);
            EventBus.getDefault().post(new UpdateMomentContentEvent(moment));
            ThreadHelper.runOnMinorThread(() -> NMomentFactory.getInstance().addOrUpdateDataNoNotify(moment));
        }
        else{
            if(!NetworkUtils.isNetAvailable()) {
                THToast.show(R.string.prompt_network_off);
                return;
            }
            // The old content is kept so that a refused update can restore it. The new content is
            // set first so that the request carries it.
            final String oldContent = moment.content;
            moment.content = newContent;
            NMomentFactory.getInstance().updateMomentToServer(moment, new THDataCallback<NMoment>() {
                @Override
                public void dataLoadSuccess(int t, NMoment data) {
                    // When this is reached through editEventCaption, that method shows its own
                    // toast, so this toast is shown only for a direct moment edit.
                    if(events == null)
                        THToast.show(R.string.prompt_edited);
                    EventBus.getDefault().post(new UpdateMomentContentEvent(data));
                    ThreadHelper.runOnMinorThread(() -> NMomentFactory.getInstance().addOrUpdateDataNoNotify(data));
                }

                @Override
                public void dataLoadFail(int errorCode, ServerError error) {
                    moment.content = oldContent;
                    THToast.show(R.string.prompt_modify_fail);
                }
            });
        }
    }

    private void editEventCaption(String newCaption) {
        // An event with exactly one picture or video, for example 1 picture and 0 videos, also has
        // its single moment updated. The event caption is still sent below.
        if(events.pictures_count + events.videos_count == 1) {
            moment = events.moments.get(0);
            editMomentContent(newCaption);
        }

        // The local caption changes before the server result. A refused caption is taken back,
        // and the callback, which took the new one as written, gets the old one again.
        final String oldCaption = events.caption;
        // Copied into a local variable because onViewClick and onDestroyView null the field before
        // the server replies.
        final DataCallback<String> listener = callback;
        events.caption = newCaption;
        NEventsFactory.getInstance().updateCaption(newCaption, events.id, new THDataCallback<NEventsCaptionModel>() {
            @Override
            public void dataLoadSuccess(int t, NEventsCaptionModel data) {
                THToast.show(R.string.prompt_edited);
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                events.caption = oldCaption;
                if(listener != null)
                    listener.dataLoadSuccess(oldCaption);
                THToast.show(R.string.prompt_modify_fail);
            }
        });
    }

    private void setEvent(NEvents event) {
        this.events = event;
    }

    public void setMoment(NMoment moment) {
        this.moment = moment;
    }

    private void setCallback(DataCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.callback = null;
    }

    public static void showDialog(FragmentManager fm, NMoment moment){
        NEditCaptionDialog editCaptionEventDialog = new NEditCaptionDialog();
        editCaptionEventDialog.setMoment(moment);
        editCaptionEventDialog.show(fm);
    }
    public static void showDialog(FragmentManager fm, NEvents event, DataCallback<String> callback){
        NEditCaptionDialog editCaptionEventDialog = new NEditCaptionDialog();
        editCaptionEventDialog.setEvent(event);
        editCaptionEventDialog.setCallback(callback);
        editCaptionEventDialog.show(fm);
    }
}

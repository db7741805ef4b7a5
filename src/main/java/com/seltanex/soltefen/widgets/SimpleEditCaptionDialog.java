/*
 * Dialog for editing a caption in a multi-line box that passes the entered text to a DataCallback
 * when the user confirms. The caption lives in mCaption: it is copied into the box each time the
 * dialog starts and replaced by the box text on confirm, so setContent only takes effect if called
 * before the dialog starts. show and dismiss open and close the soft keyboard around the dialog's
 * lifetime, and both buttons share one listener that tells them apart by view id.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;

public class SimpleEditCaptionDialog extends DialogForSolteFen {

    private EditText txtCaption;
    private String mCaption;
    private String hintStr;
    private final DataCallback<String> mCallback;
    public SimpleEditCaptionDialog(Context context, String mCaption, DataCallback<String> mCallback) {
        super(context, R.style.theme_dialog_transparent2);
        this.setFocusDismiss(false);
        this.mCaption = mCaption;
        this.mCallback = mCallback;
    }

    public SimpleEditCaptionDialog(Context context, String mCaption, String hintStr, DataCallback<String> mCallback) {
        super(context, R.style.theme_dialog_transparent2);
        this.setFocusDismiss(false);
        this.hintStr = hintStr;
        this.mCaption = mCaption;
        this.mCallback = mCallback;
    }

    public void setContent(String content){
        mCaption = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same listener serves both buttons; its onClick distinguishes cancel from confirm by
        // the clicked view's id.
        setCancelListener(listener);
        setConfirmListener(listener);

        setConfirmContent(Global.getString(R.string.done));
        setTitle(Global.getString(R.string.more_notification_setting_new_caption));

        setContentView(R.layout.edit_caption_layout);

        // Asks for the keyboard as soon as the window appears and resizes the window so the text
        // box stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        txtCaption = (EditText) findViewById(R.id.txtCaption);
        txtCaption.setMaxLines(10);
        // Falls back to the default caption hint when no hint was given, as with the
        // three-argument constructor.
        txtCaption.setHint(TextUtils.isEmpty(hintStr) ? Global.getString(R.string.label_add_daily_caption) : hintStr);
    }

    public void showInput(){
        ActivityBaseHelper.showInput(getContext(), txtCaption);
    }

    public void collapseSoftInputMethod(){
        ActivityBaseHelper.hideSoftInput(getContext(), txtCaption);
    }

    @Override
    protected void onStart() {
        txtCaption.setText(mCaption);
        // Moves the cursor to the end of the existing caption; the guard keeps a null caption from
        // having its length read.
        if(!TextUtils.isEmpty(mCaption))
            txtCaption.setSelection(mCaption.length());
        txtCaption.requestFocus();
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show because onCreate, which assigns txtCaption, happens during the
        // first show.
        showInput();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        collapseSoftInputMethod();
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only hides the keyboard; mCaption keeps its old value and the callback is not
            // called.
            if(DialogForSolteFen.getBtnCancelId() == v.getId())
                collapseSoftInputMethod();
            else if(DialogForSolteFen.getBtnConfirmId() == v.getId()){
                // Confirm keeps whatever was typed, even an empty string, and the callback
                // receives exactly that text.
                mCaption = txtCaption.getText().toString();
                if(mCallback != null)
                    mCallback.dataLoadSuccess(mCaption);
            }
            // Every click, on either button, closes the dialog, and dismiss also hides the
            // keyboard.
            dismiss();
        }
    };
}

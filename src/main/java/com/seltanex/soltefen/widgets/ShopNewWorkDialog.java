/*
 * Builds a two-button prompt on DialogForSolteFen and routes its confirm button to continueWork
 * and its cancel button to newWork of a listener that setListener supplies. The message text is
 * filled in only when the dialog creates its layout.
 */
package com.seltanex.soltefen.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.seltanex.soltefen.R;

/**
 * Asked when a shop work is already in progress: continue it, or start a new one. Either
 * button closes the dialog after telling the listener.
 */
public class ShopNewWorkDialog extends DialogForSolteFen {

    public interface OnItemClickListener {
        void newWork();

        void continueWork();
    }

    private OnItemClickListener listener;

    public ShopNewWorkDialog(Activity activity) {
        super(activity, R.style.theme_dialog_transparent2);
        setTitle(R.string.shop_new_work_title);
        setConfirmContent(activity.getString(R.string.shop_new_work_continue));
        setCancelContent(activity.getString(R.string.shop_new_work_new));
        setConfirmDismissDialog(true);
        // The listener field is read when a button is pressed, not when the dialog is built, so
        // setListener may come after the constructor; with no listener set, a press only does what
        // the base dialog does.
        setConfirmListener(v -> {
            if (listener != null) {
                listener.continueWork();
            }
        });
        setCancelListener(v -> {
            if (listener != null) {
                listener.newWork();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_dialog_two_btn);
        ((TextView) findViewById(R.id.simpleDialogMsgTV)).setText(R.string.shop_new_work_content);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}

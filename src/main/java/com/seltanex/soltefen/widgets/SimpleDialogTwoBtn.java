package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;

/**
 * A message with confirm and cancel. Confirm runs the listener given to the constructor and
 * closes the dialog; cancel closes it. The activity is the dialog's context.
 */
public class SimpleDialogTwoBtn extends DialogForSolteFen {

    private CharSequence message;
    private TextView tvMessage;

    public SimpleDialogTwoBtn(ActivitySolteFenInterface activity, View.OnClickListener confirmListener) {
        super((Context) activity, R.style.theme_dialog_transparent2);
        setConfirmListener(confirmListener);
        setConfirmDismissDialog(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_dialog_two_btn);
        tvMessage = findViewById(R.id.simpleDialogMsgTV);
        tvMessage.setText(message);
    }

    public void setDefMsgContent(String content) {
        message = content;
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void setDefMsgContent(int stringRes) {
        setDefMsgContent(getContext().getString(stringRes));
    }

    /** Keeps the status bar hidden while the dialog shows, as over a full-screen activity. */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

package com.seltanex.soltefen.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's own dialogs: a dialog of the given theme whose window, when it starts, is
 * 85 percent of the screen's width and as tall as its content.
 */
public class DialogBaseForSolteFen extends Dialog {

    public DialogBaseForSolteFen(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            window.setLayout(width * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

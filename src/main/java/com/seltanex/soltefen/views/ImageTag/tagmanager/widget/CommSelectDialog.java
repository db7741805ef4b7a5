package com.seltanex.soltefen.views.ImageTag.tagmanager.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * A titled list of options; a tap reports the option's text and closes the dialog.
 */
public class CommSelectDialog {

    public interface OnResultListener {
        void onResult(String value);
    }

    private final AlertDialog mDialog;

    public CommSelectDialog(Context context, String title, List<String> values, OnResultListener listener) {
        final String[] items = values.toArray(new String[0]);
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> {
                    if (listener != null) {
                        listener.onResult(items[which]);
                    }
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }
}

/*
 * Builds a single-button notice on DialogForSolteFen: the constructor sets the title, the button
 * text and dismissal, and onCreate inflates the shared two-button layout and fills in its message.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.seltanex.soltefen.R;

/** Tells that the installed version is already the newest; its one button closes it. */
public class UpdateAboutNoNewDialog extends DialogForSolteFen {

    public UpdateAboutNoNewDialog(Context context, int theme) {
        super(context, theme);
        setTitle(R.string.update_no_new_title);
        setSingleButton();
        setConfirmContent(context.getString(R.string.ok));
        setConfirmDismissDialog(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_dialog_two_btn);
        ((TextView) findViewById(R.id.simpleDialogMsgTV)).setText(R.string.update_no_new_content);
    }
}

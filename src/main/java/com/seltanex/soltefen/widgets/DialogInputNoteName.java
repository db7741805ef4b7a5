/*
 * Shows a confirm-style dialog whose text field is pre-filled with a given display name, so the
 * user can edit a note name. The constructor stores the confirm listener, title and starting name;
 * onCreate inflates the layout, binds the field, opens the keyboard and then copies the name into
 * the field.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;

public class DialogInputNoteName extends DialogForSolteFen {
    private final String displayName;

    @BindView(R.id.edit_text)
    EditText editText;

    public DialogInputNoteName(View.OnClickListener confirmListener, String displayName, Context context) {
        super(context, R.style.theme_dialog_transparent2);

        setConfirmListener(confirmListener);
        // The confirm button is set up to close the dialog as well as call confirmListener.
        setConfirmDismissDialog(true);
        setTitle(Global.getString(R.string.hint_note_name));
        this.displayName = displayName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nickname_input);
        // Binding has to come after setContentView, or editText cannot be found in the layout;
        // init() relies on that order.
        ButterKnife.bind(this);
        // Resize for the keyboard and request it to be shown
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        init();
    }

    private void init() {
        // A null displayName leaves the field empty.
        editText.setText(displayName);
    }
}

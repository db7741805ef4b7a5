/*
 * Shows a DialogForSolteFen that lists relationship names from string-array resources, one row per
 * entry. Tapping a row reports its key, together with peopleId, to OnRelativeClickListener and
 * dismisses the dialog. The last row instead opens an InputDialog, and its text is reported the
 * same way. The shared button listener handles cancel and confirm, including the layoutOther
 * text-entry view. mContext is held only from show to dismiss and is used to reach the fragment
 * manager for the input dialog.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.babybook.circle.widget.InputDialog;

public class RelativeDialog extends DialogForSolteFen {
    public final static int STATE_PARENTS_VISIBLE = 1;
    public final static int STATE_PARENTS_INVISIBLE = 2;
    public final static int STATE_PARENTS_FOR_ACCEPTED_VISIBLE = 3;


    private String relationship;
    private long peopleId;
    /**
     * Only STATE_PARENTS_INVISIBLE is tested when the rows are built, so the other two states
     * produce the same list.
     */
    private int state = STATE_PARENTS_VISIBLE;
    private final OnRelativeClickListener mOnRelativeClickListener;

    private String[] relativeArray;
    private String[] relativeArrayKeys;
    private final LayoutInflater inflater;
    private EditText txtRetiveOther;
    private LinearLayout layoutArrayButton;
    private LinearLayout layoutOther;
    private Context mContext;
    /**
     * Final copy of the context, used to restore mContext on each show after dismiss has cleared
     * it.
     */
    private final Context mShowContext;

    /**
     * Read in onCreate, so it must be set before the dialog is first created.
     */
    public boolean isCancelable = false;
    public RelativeDialog(Context context, int theme, int state, OnRelativeClickListener onclick) {
        super(context, theme);
        this.state = state;
        mContext = context;
        mShowContext = context;
        mOnRelativeClickListener = onclick;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stored value is handed back through onRelativeOnCancel when the user cancels.
     */
    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setPeopleId(long peopleId) {
        this.peopleId = peopleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Global.getString(R.string.dlg_relationship));
        setDialogButtonNumber(DialogButtonNumber.TWO_BUTTONS);
        setConfirmContent(Global.getString(R.string.ok));
        // listener is a field initializer, which runs before the constructor body, so it is
        // already set when onCreate runs.
        setConfirmListener(listener);
        setCancelListener(listener);
        setCancelDismissDialog(true);
        setFocusDismiss(true);
        setContentView(R.layout.dialog_choose_relative);
        // The keyboard starts hidden, and the window resizes when it opens for the text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        layoutArrayButton = (LinearLayout) findViewById(R.id.layoutArrayButton);
        layoutOther = (LinearLayout) findViewById(R.id.layoutOther);
        txtRetiveOther = (EditText) findViewById(R.id.txtRetiveOther);

        setCancelable(isCancelable);

        findViewById(R.id.layouBaseDialogContent).setPadding(0,0,0,0);
        hideButton();
        // The two arrays are read by the same index, so relationships_keys needs at least as many
        // entries as relationships4Edit.
        relativeArray = Global.getStringArray(R.array.relationships4Edit);
        relativeArrayKeys = Global.getStringArray(R.array.relationships_keys);
        int i = 0;

        // skip the first two entries when parents are hidden
        if (state == STATE_PARENTS_INVISIBLE){
            // Example: with 8 entries the rows are built for indices 2 through 7.
            i = 2;
        }

        for (; i < relativeArray.length; i++) {
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_item, null);
            layout.setPadding(0,0,0,0);
            TextView txt = (TextView) layout.findViewById(R.id.tvItem);
            // The last row drops its second child from the inflated dialog_item layout.
            if (i == (relativeArray.length - 1)) {
                layout.removeViewAt(1);
            }
            txt.setText(relativeArray[i]);
            // The key travels on the TextView's tag and is read back from it in the click handler.
            txt.setTag(relativeArrayKeys[i]);
            final int index = i;
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The last entry opens free-text input instead of reporting its own key.
                    if (index == relativeArray.length - 1) {
                        showInputDialog();
                    } else {
                        if (mOnRelativeClickListener != null) {
                            mOnRelativeClickListener
                                    .onRelativeOnCompleted(peopleId,
                                            (String) v.getTag());
                        }
                        RelativeDialog.this.dismiss();
                    }
                }
            });
            layoutArrayButton.addView(layout);
        }
        getTvConfirm().setTag(relativeArrayKeys[relativeArrayKeys.length - 1]);
        findViewById(R.id.dialogBaseLayoutDivider).setVisibility(View.GONE);
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel either reports the stored relationship and closes when layoutOther is hidden,
            // or hides layoutOther and shows the list again.
            if (v.getId() == DialogForSolteFen.getBtnCancelId()) {
                if (layoutOther.getVisibility() != View.VISIBLE) {
                    if (mOnRelativeClickListener != null) {
                        mOnRelativeClickListener.onRelativeOnCancel(peopleId,
                                relationship);
                    }
                    RelativeDialog.this.dismiss();
                } else {
                    layoutOther.setVisibility(View.GONE);
                    hideButton();
                    layoutArrayButton.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == DialogForSolteFen.getBtnConfirmId()) {
                // With empty text a toast is shown and the dialog stays open; otherwise the typed
                // text is reported as the relationship.
                if (!TextUtils.isEmpty(txtRetiveOther.getText())) {
                    if (mOnRelativeClickListener != null) {
                        mOnRelativeClickListener.onRelativeOnCompleted(
                                peopleId, txtRetiveOther.getText().toString());
                    }
                    RelativeDialog.this.dismiss();
                } else {
                    THToast.show(R.string.prompt_relationship_dlg_empty);
                }
            }
        }
    };

    /**
     * mContext must be an AppCompatActivity. If the cast fails or mContext is null, the exception
     * is caught and printed, and no input dialog appears.
     */
    private void showInputDialog()
    {
        try {
            // The text returned from the input dialog is reported with peopleId, and then this
            // dialog is dismissed.
            InputDialog.showDialog(((AppCompatActivity)mContext).getSupportFragmentManager(), ResourceUtils.getString(R.string.relation_dialog_title), null, text -> {
                if (mOnRelativeClickListener != null) {
                    mOnRelativeClickListener.onRelativeOnCompleted(peopleId, text);
                }
                RelativeDialog.this.dismiss();
            });
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void show() {
        // Restores the context cleared by dismiss, so a dialog shown again can still open the
        // input dialog.
        mContext = mShowContext;
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // mContext is cleared while dismissed and set again when the dialog is shown.
        mContext = null;
    }

    public interface OnRelativeClickListener {
        public void onRelativeOnCompleted(long peopleId, String relationship);

        public void onRelativeOnCancel(long peopleId, String relationship);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the cancel button, so it follows the same two-step cancel logic.
        getTvCancel().performClick();
    }
}

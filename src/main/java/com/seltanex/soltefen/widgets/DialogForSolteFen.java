/*
 * Inflates its frame once in the constructor and keeps references to the title, content area,
 * divider and both buttons. Content and buttons can therefore be changed at any time. Each button
 * has one fixed click handler that calls whichever listener is current and then checks the current
 * dismiss flag. Listeners and flags can be swapped freely without registering anything again. The
 * button count only switches the visibility of the row, the cancel button and the divider.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.seltanex.soltefen.R;

/**
 * The app's standard dialog: a title, the subclass's content (its setContentView layout goes
 * into the content area) and a row of confirm and cancel buttons. The frame exists from the
 * constructor on, so every setter works before and after setContentView.
 * <p>
 * After its listener, cancel dismisses the dialog unless setCancelDismissDialog(false); confirm
 * dismisses it only after setConfirmDismissDialog(true). In single-button mode the one button is
 * the confirm button.
 */
public class DialogForSolteFen extends DialogBaseForSolteFen {

    /**
     * NO_BUTTON hides the whole row, ONE_BUTTON keeps confirm alone, and TWO_BUTTONS shows
     * confirm, divider and cancel.
     */
    public enum DialogButtonNumber {
        NO_BUTTON, ONE_BUTTON, TWO_BUTTONS
    }

    /**
     * Inflated with no parent; it becomes the dialog's content only through setContentView.
     */
    private final View frame;
    private final TextView tvTitle;
    private final ViewGroup contentLayout;
    private final View buttonLayout;
    private final View buttonDivider;
    private final TextView tvConfirm;
    private final TextView tvCancel;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * By default confirm leaves the dialog open and cancel closes it.
     */
    private boolean confirmDismissDialog = false;
    private boolean cancelDismissDialog = true;

    public DialogForSolteFen(Context context, int theme) {
        super(context, theme);
        frame = LayoutInflater.from(getContext()).inflate(R.layout.dialog_base_for_soltefen, null);
        tvTitle = frame.findViewById(R.id.dialogBaseTitle);
        contentLayout = frame.findViewById(R.id.layouBaseDialogContent);
        buttonLayout = frame.findViewById(R.id.dialogBaseButtonLayout);
        buttonDivider = frame.findViewById(R.id.dialogBaseButtonDivider);
        tvConfirm = frame.findViewById(getBtnConfirmId());
        tvCancel = frame.findViewById(getBtnCancelId());
        // The listener runs before any dismiss, so it still sees the dialog showing.
        tvConfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            if (confirmDismissDialog) {
                dismiss();
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            if (cancelDismissDialog) {
                dismiss();
            }
        });
        // A new dialog starts with both buttons shown.
        setDialogButtonNumber(DialogButtonNumber.TWO_BUTTONS);
    }

    /**
     * Static, so the id is known without an instance.
     */
    public static int getBtnConfirmId() {
        return R.id.dialogBaseBtnConfirm;
    }

    public static int getBtnCancelId() {
        return R.id.dialogBaseBtnCancel;
    }

    /** The layout goes into the content area of the dialog's frame. */
    @Override
    public void setContentView(int layoutResID) {
        // Earlier content is cleared first, so a second call replaces the content rather than
        // stacking on it.
        contentLayout.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, contentLayout, true);
        super.setContentView(frame);
    }

    @Override
    public void setContentView(View view) {
        // The frame itself goes straight to the dialog. This is where the other paths end, and
        // without this check the frame would be added into its own content area.
        if (view == frame) {
            super.setContentView(view);
            return;
        }
        // The given view is placed inside the content area, not set as the dialog's whole content.
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        super.setContentView(frame);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        // An empty or null title hides the title view rather than leaving a blank gap.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // getText keeps any styling in the string resource.
        setTitle(getContext().getText(titleId));
    }

    public void setConfirmContent(String content) {
        tvConfirm.setText(content);
    }

    public void setCancelContent(String content) {
        tvCancel.setText(content);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setConfirmDismissDialog(boolean dismiss) {
        confirmDismissDialog = dismiss;
    }

    public void setCancelDismissDialog(boolean dismiss) {
        cancelDismissDialog = dismiss;
    }

    public void setConfirmColor(int color) {
        tvConfirm.setTextColor(color);
    }

    /** Whether a touch outside the dialog closes it. */
    public void setFocusDismiss(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
    }

    public void setContentMinHeight(int minHeight) {
        contentLayout.setMinimumHeight(minHeight);
    }

    /** Where the dialog's window sits on the screen (a Gravity value). */
    public void setGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    /**
     * Exposed for callers that need more than the text and color setters.
     */
    public TextView getTvConfirm() {
        return tvConfirm;
    }

    public TextView getTvCancel() {
        return tvCancel;
    }

    public void setDialogButtonNumber(DialogButtonNumber number) {
        // Example: ONE_BUTTON leaves the row visible and hides the cancel button and the divider.
        buttonLayout.setVisibility(number == DialogButtonNumber.NO_BUTTON ? View.GONE : View.VISIBLE);
        tvCancel.setVisibility(number == DialogButtonNumber.TWO_BUTTONS ? View.VISIBLE : View.GONE);
        buttonDivider.setVisibility(number == DialogButtonNumber.TWO_BUTTONS ? View.VISIBLE : View.GONE);
    }

    public void setSingleButton() {
        setDialogButtonNumber(DialogButtonNumber.ONE_BUTTON);
    }

    public void setNoButton() {
        setDialogButtonNumber(DialogButtonNumber.NO_BUTTON);
    }

    /**
     * In single-button mode the confirm button is the one shown, so the "one" setters act on it.
     */
    public void setOneListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setOneBtnContent(String content) {
        setConfirmContent(content);
    }

    /** Hides the button row, keeping the buttons' number for showButton. */
    public void hideButton() {
        buttonLayout.setVisibility(View.GONE);
    }

    public void showButton() {
        buttonLayout.setVisibility(View.VISIBLE);
    }
}

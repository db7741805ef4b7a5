/*
 * Shows a one-field dialog whose title, subtitle, hint and starting value come from showDialog;
 * Cancel closes it without calling the listener.
 */
package com.seltanex.soltefen.views.babybook.circle.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;

/**
 * Asks for one line of text, such as a custom relation name; OK hands the trimmed text to the
 * listener and closes, and does nothing while the text is empty.
 */
public class InputDialog extends BaseDialog {
    public interface OnInputListener {
        void onInput(String text);
    }

    /**
     * showDialog sets these straight on the new instance before show, and initView reads them.
     */
    private String title;
    private String subTitle;
    private String hint;
    private String value;
    private OnInputListener listener;

    public static void showDialog(FragmentManager fm, String title, String subTitle, OnInputListener listener) {
        // No hint, and an empty field.
        showDialog(fm, title, subTitle, null, null, listener);
    }

    /**
     * value prefills the input; a null or empty subTitle hides that line.
     */
    public static void showDialog(FragmentManager fm, String title, String subTitle, String hint, String value, OnInputListener listener) {
        InputDialog dialog = new InputDialog();
        dialog.title = title;
        dialog.subTitle = subTitle;
        dialog.hint = hint;
        dialog.value = value;
        dialog.listener = listener;
        dialog.show(fm);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.bb_circle_input_dialog;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The width is fixed at 280 dp.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        TextView subTitleTv = view.findViewById(R.id.tv_sub_title);
        subTitleTv.setText(subTitle);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the subtitle line.
        subTitleTv.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        EditText input = view.findViewById(R.id.et_input);
        input.setHint(hint);
        if (value != null) {
            input.setText(value);
            // Puts the cursor after the prefilled text, so typing continues it.
            input.setSelection(value.length());
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Whitespace-only text trims to empty, so OK leaves the dialog open and the listener
            // is not called.
            if (text.isEmpty()) return;
            // The dialog is dismissed first, then the listener gets the trimmed text, e.g. "  Aunt
            // " becomes "Aunt".
            dismiss();
            if (listener != null) listener.onInput(text);
        });
    }
}

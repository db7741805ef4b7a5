/*
 * Shows an edit dialog for a tag's description text and reports a changed text to a listener.
 * showDialog sets the starting text, an optional hint and the listener before showing. initView
 * fills the field, puts the cursor at its end, focuses it and opens the keyboard shortly after. Ok
 * reports the text only when it is non-empty and differs from the starting text when case is
 * ignored.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;

public class TagDescEditDialog extends BaseDialog {
    @BindView(R.id.txtCaption)
    EditText mET;

    String desc;
    String hintStr;

    private TagDescChangeListener listener;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        ButterKnife.bind(this, rootView);
        // The hint is set only when one is given, so a null or empty hint keeps the layout's own
        // hint.
        if (!TextUtils.isEmpty(hintStr)) {
            mET.setHint(hintStr);
        }
        mET.setText(desc);
        // The cursor goes after the last character, or to 0 when desc is null or empty; for
        // example, desc "park" puts it at 4.
        mET.setSelection(TextUtils.isEmpty(desc) ? 0 : desc.length());
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);
        // Posted with a 100 ms delay, so it runs after the requestFocus call below has given the
        // field focus.
        mET.postDelayed(() -> {
            // show input keyboard
            InputMethodManager imm = (InputMethodManager) mET.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }, 100);
        mET.setFocusable(true);
        mET.requestFocus();
    }

    @OnClick({R.id.member_delete_cancel, R.id.member_delete_ok})
    void onViewClick(View v) {
        // Cancel has nothing to do, so it falls through to dismiss with no callback.
        switch (v.getId()) {
            case R.id.member_delete_cancel:
                break;
            case R.id.member_delete_ok:
                String tagName = mET.getText().toString();
                // Empty text, or text equal to desc when case is ignored, closes the dialog with
                // no callback; for example, "Park" against "park" counts as unchanged.
                if (TextUtils.isEmpty(tagName)
                        || tagName.equalsIgnoreCase(desc)) {
                    dismiss();
                    return;
                }
                if (null != listener) {
                    listener.OnChanged(tagName);
                }
                break;
        }
        dismiss();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHintStr(String hintStr) {
        this.hintStr = hintStr;
    }

    public void setListener(TagDescChangeListener listener) {
        this.listener = listener;
    }

    public interface TagDescChangeListener {
        void OnChanged(String desc);
    }

    public static void showDialog(FragmentManager fm, String desc, TagDescChangeListener listener) {
        showDialog(fm, desc, null, listener);
    }

    public static void showDialog(FragmentManager fm, String desc, String hint, TagDescChangeListener listener) {
        TagDescEditDialog dialog = new TagDescEditDialog();
        dialog.setDesc(desc);
        dialog.setHintStr(hint);
        dialog.setListener(listener);
        dialog.show(fm);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_tag_desc_edit;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }
}

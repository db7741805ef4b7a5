/*
 * Registers itself with its edit text three ways: as delete-key listener, text watcher and focus
 * listener. Each event is passed on together with the bound data model. Binding sets the text with
 * a flag raised, so the watcher can tell the holder's own setText apart from typing. Focus changes
 * go to the focus listener held by the base holder. Whether requestFocus also opens the keyboard
 * is fixed at construction.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditText;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditTextBase;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.TextViewDrawLineHelper;

/**
 * Editable text block of the rich editor. Typing is reported through OnRichEditTextListener
 * after each change; a delete key at the start of the text goes to the listener, which may
 * merge the block with the one before. CONTENT_TYPE_DIARY is the diary style, as in
 * RichTextViewHolder.
 */
public class RichEditTextHolder extends RichBaseViewHolder<RichTextDataModel>
        implements RichEditTextBase.RichEditTextInputListener, TextWatcher {

    public LinearLayout root;
    public RichEditText richEditText;

    private final boolean autoShowKeyboard;
    private OnRichEditTextListener mListener;
    /**
     * Remembered so that each bind can apply the hint again after setting the text.
     */
    private boolean needHint;
    /**
     * True only while bindData sets the text, so afterTextChanged skips text the holder put in
     * itself.
     */
    private boolean binding;

    public interface OnRichEditTextListener {
        /** Returns true when the delete was handled (the blocks were changed). */
        boolean clickDelete(RichEditTextBase editText, RichTextDataModel data);

        void onTextChange(RichEditTextBase editText, RichTextDataModel data);
    }

    public RichEditTextHolder(int contentMode, View itemView, boolean autoShowKeyboard) {
        super(itemView);
        this.autoShowKeyboard = autoShowKeyboard;
        // Diary blocks get 5 dp line spacing, a transparent line paint at the diary line height
        // and the primary text color. Other blocks get only the shared line spacing.
        if (contentMode == RichEditorView.CONTENT_TYPE_DIARY) {
            richEditText.init(DeviceUtils.dpToPx(5.0));
            richEditText.setPaint(TextViewDrawLineHelper.getDrawStrokeLinePaint(ResourceUtils.getColorResource(R.color.transparent),
                    (float) DeviceUtils.getDimension(R.dimen.rich_diary_line_height), false));
            richEditText.setTextColor(ResourceUtils.getColorResource(R.color.colorPrimary));
        } else {
            richEditText.init(TextViewDrawLineHelper.rich_text_line_space);
        }
        richEditText.setRichEditTextClickDeleteListener(this);
        richEditText.addTextChangedListener(this);
        richEditText.setOnFocusChangeListener(this);
    }

    public void setOnEditTextChangeListener(OnRichEditTextListener listener) {
        mListener = listener;
    }

    /** Whether the block shows the editor's hint (RichEditorView.editHint) while empty. */
    public void setNeedHint(boolean needHint) {
        this.needHint = needHint;
        richEditText.setHint(needHint ? RichEditorView.editHint : null);
    }

    @Override
    public void bindData(RichTextDataModel data, boolean isEditMode) {
        super.bindData(data, isEditMode);
        // The tag lets code that holds only the edit text find its model.
        richEditText.setTag(R.id.listview_tag1, data);
        binding = true;
        richEditText.setText(data.content);
        binding = false;
        setNeedHint(needHint);
    }

    @Override
    public void requestFocus() {
        richEditText.requestFocus();
        // The keyboard opens only for holders built with autoShowKeyboard set.
        if (autoShowKeyboard) {
            ActivityBaseHelper.showInput(richEditText.getContext(), richEditText);
        }
    }

    @Override
    public void clearFocus() {
        richEditText.clearFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mOnRichFocusChangeListener != null) {
            mOnRichFocusChangeListener.onFocusChange(mData, hasFocus);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean clickDelete(RichEditTextBase editText) {
        // With no listener the delete is reported as not handled.
        return mListener != null && mListener.clickDelete(editText, mData);
    }

    @Override
    public boolean inputSomething(RichEditTextBase editText, CharSequence text) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Changes are also ignored while no data has been bound.
        if (!binding && mListener != null && mData != null) {
            mListener.onTextChange(richEditText, mData);
        }
    }
}

package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;

import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

/**
 * What the rich editor's adapter asks of every item holder: show an item in read or edit mode,
 * take or drop the editing focus, and let go of its resources when recycled. A holder also
 * hears the focus of its own editable view.
 */
public interface RichEditImpl<T extends RichMetaDataModel> extends View.OnFocusChangeListener {

    void bindData(T data, boolean isEditMode);

    void requestFocus();

    void clearFocus();

    void onDestroy();

    /** Told when an item's editable view gains or loses focus. */
    interface OnRichFocusChangeListener<T extends RichMetaDataModel> {
        void onFocusChange(T data, boolean hasFocus);
    }
}

/*
 * Base for all rich-editor view holders. The constructor tags the item view with the holder and
 * binds its views. bindData records the item and the mode that subclasses read later.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

public abstract class RichBaseViewHolder<T extends RichMetaDataModel> extends RecyclerView.ViewHolder
        implements RichEditImpl<T>
{
    public boolean isEditMode;
    public T mData;
    public RichEditImpl.OnRichFocusChangeListener<T> mOnRichFocusChangeListener;

    public RichBaseViewHolder(View itemView) {
        super(itemView);
        // Lets code that holds only the item view get the holder back through
        // getTag(R.id.rvRichEditor).
        itemView.setTag(R.id.rvRichEditor, this);
        ButterKnife.bind(this, itemView);
    }

    public void setOnRichFocusChangeListener(RichEditImpl.OnRichFocusChangeListener<T> listener) {
        mOnRichFocusChangeListener = listener;
    }

    @Override
    public void bindData(T data, boolean isEditMode)
    {
        // Subclasses call this first, so mData and isEditMode are current before they read them.
        mData = data;
        this.isEditMode = isEditMode;
    }
}

/*
 * RecyclerView view holder that binds its annotated views with ButterKnife when constructed.
 * Callers store the item's data and adapter position in the public fields through the setters.
 */
package com.seltanex.soltefen.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public T mData;
    public int mPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void bindData(T data) {
        mData = data;
    }
}

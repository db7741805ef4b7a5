/*
 * Base RecyclerView holder that keeps the item view's Context in mContext and binds the subclass's
 * ButterKnife-annotated fields to the item view.
 */
package com.seltanex.soltefen.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);

        this.mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public Context mContext;
}

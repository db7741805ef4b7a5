/*
 * Click listener that holds an adapter, one of its item view holders, two ints and an NEvents
 * given at construction. On each click it passes all of them, with the clicked view, to the
 * adapter's _lambda$onBindViewHolder$0$OnlineGalleryRecyclerViewAdapter.
 */
package com.seltanex.soltefen.views.upload.OnlineGallery.adapter;

import android.view.View;

import com.seltanex.soltefen.models.NEvents;

public final class _$$Lambda$OnlineGalleryRecyclerViewAdapter$TOD21guoaGl_gk_qit2cksJzPxQ implements View.OnClickListener {
    public final OnlineGalleryRecyclerViewAdapter f$0;
    public final OnlineGalleryRecyclerViewAdapter.ItemViewHolder f$1;
    public final int f$2;
    public final NEvents f$3;
    public final int f$4;

    public _$$Lambda$OnlineGalleryRecyclerViewAdapter$TOD21guoaGl_gk_qit2cksJzPxQ(OnlineGalleryRecyclerViewAdapter onlineGalleryRecyclerViewAdapter, OnlineGalleryRecyclerViewAdapter.ItemViewHolder itemViewHolder, int i, NEvents nEvents, int i2) {
        this.f$0 = onlineGalleryRecyclerViewAdapter;
        this.f$1 = itemViewHolder;
        this.f$2 = i;
        this.f$3 = nEvents;
        this.f$4 = i2;
    }

    @Override
    public final void onClick(View view) {
        // Arguments go in constructor order: holder, f$2, event, f$4, then the clicked view.
        this.f$0._lambda$onBindViewHolder$0$OnlineGalleryRecyclerViewAdapter(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}

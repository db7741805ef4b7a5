/*
 * Generated-style view binding for the moments grid holder: the constructor looks up each required
 * child of the item view, stores it on the holder and wires the root's click to the holder's
 * clickView, and unbind later clears those references so the holder no longer keeps the views.
 */
package com.seltanex.soltefen.views.album.albumBatch.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class BatchProcessMomentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BatchProcessMomentsAdapter.ViewHolder target;

  /**
   * Kept only so unbind can detach the click listener it set on the root.
   */
  private View mRootClickView;

  public BatchProcessMomentsAdapter$ViewHolder_ViewBinding(BatchProcessMomentsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing view makes this lookup throw, so the item layout must contain every bound id.
    View view = Utils.findRequiredView(source, R.id.location_moments_root, "field 'mRoot' and method 'clickView'");
    target.mRoot = Utils.castView(view, R.id.location_moments_root, "field 'mRoot'", ViewGroup.class);
    mRootClickView = view;
    // The debouncing listener drops rapid repeat taps before they reach clickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickView(clicked);
      }
    });
    target.mIv = Utils.findRequiredViewAsType(source, R.id.location_moments_iv, "field 'mIv'", ImageView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.location_moments_video_tv, "field 'mDurationTv'", TextView.class);
    target.mCb = Utils.findRequiredViewAsType(source, R.id.location_moments_cb, "field 'mCb'", ImageView.class);
  }

  @Override
  public void unbind() {
    BatchProcessMomentsAdapter.ViewHolder target = this.target;
    // Unbinding twice fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mIv = null;
    target.mDurationTv = null;
    target.mCb = null;

    mRootClickView.setOnClickListener(null);
    mRootClickView = null;
  }
}

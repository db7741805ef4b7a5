/*
 * Connects a photo cell's views to its holder. The constructor fills the root, video label, image
 * and second image fields from the row view, and fails if a required id is absent. Debounced image
 * clicks go to clickRoot. unbind nulls those fields and removes the listener, and it throws if
 * called again.
 */
package com.seltanex.soltefen.views.im.views.map.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class LocationMomentsAdapter$ContentVH_ViewBinding implements Unbinder {
  private LocationMomentsAdapter.ContentVH target;

  private View mIVView;

  @UiThread
  public LocationMomentsAdapter$ContentVH_ViewBinding(final LocationMomentsAdapter.ContentVH target,
      View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.location_moments_root, "field 'mRoot'", ViewGroup.class);
    target.mVideoTV = Utils.findRequiredViewAsType(source, R.id.location_moments_video_tv, "field 'mVideoTV'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.location_moments_iv, "field 'mIV' and method 'clickRoot'");
    target.mIV = Utils.castView(view, R.id.location_moments_iv, "field 'mIV'", ImageView.class);
    // Held apart from target.mIV because unbind nulls the holder field before it removes the click
    // listener from this view.
    mIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
    target.mFakeIV = Utils.findRequiredViewAsType(source, R.id.location_moments_fake_iv, "field 'mFakeIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationMomentsAdapter.ContentVH target = this.target;
    // The target is nulled on the first unbind, so this check makes every later call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mVideoTV = null;
    target.mIV = null;
    target.mFakeIV = null;

    mIVView.setOnClickListener(null);
    mIVView = null;
  }
}

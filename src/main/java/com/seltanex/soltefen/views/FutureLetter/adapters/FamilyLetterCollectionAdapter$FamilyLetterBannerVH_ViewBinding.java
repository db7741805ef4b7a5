/*
 * Wires a banner holder to its layout: the constructor finds the required image view, stores it in
 * the holder's mIV and sends its taps to clickBanner through a debouncing listener, keeping the
 * view in view7f0a05d9. unbind may run only once; it clears mIV and detaches the click listener,
 * so the view stops calling into the holder.
 */
package com.seltanex.soltefen.views.FutureLetter.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FamilyLetterCollectionAdapter$FamilyLetterBannerVH_ViewBinding implements Unbinder {
  private FamilyLetterCollectionAdapter.FamilyLetterBannerVH target;

  private View view7f0a05d9;

  @UiThread
  public FamilyLetterCollectionAdapter$FamilyLetterBannerVH_ViewBinding(
      final FamilyLetterCollectionAdapter.FamilyLetterBannerVH target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no such view; the description text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.family_letter_collection_banner_iv, "field 'mIV' and method 'clickBanner'");
    target.mIV = Utils.castView(view, R.id.family_letter_collection_banner_iv, "field 'mIV'", ImageView.class);
    view7f0a05d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBanner(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyLetterCollectionAdapter.FamilyLetterBannerVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIV = null;

    view7f0a05d9.setOnClickListener(null);
    view7f0a05d9 = null;
  }
}

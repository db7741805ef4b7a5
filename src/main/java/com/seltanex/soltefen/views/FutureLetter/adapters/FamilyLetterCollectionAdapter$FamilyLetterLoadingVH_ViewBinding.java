/*
 * Binds the loading holder's footer container, found by the layoutListFooterLoading id, to its
 * mLoadingView field, and throws if the layout lacks it. unbind clears that field and also nulls
 * target, so a second call throws IllegalStateException instead of quietly succeeding.
 */
package com.seltanex.soltefen.views.FutureLetter.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FamilyLetterCollectionAdapter$FamilyLetterLoadingVH_ViewBinding implements Unbinder {
  private FamilyLetterCollectionAdapter.FamilyLetterLoadingVH target;

  @UiThread
  public FamilyLetterCollectionAdapter$FamilyLetterLoadingVH_ViewBinding(
      FamilyLetterCollectionAdapter.FamilyLetterLoadingVH target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.layoutListFooterLoading, "field 'mLoadingView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyLetterCollectionAdapter.FamilyLetterLoadingVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
  }
}

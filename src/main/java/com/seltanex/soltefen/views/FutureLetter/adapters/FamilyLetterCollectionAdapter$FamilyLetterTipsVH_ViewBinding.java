/*
 * Finds the tips holder's text view in the item layout and stores it in mTV, throwing an exception
 * if it is missing. unbind clears mTV and the stored target, so any further unbind call throws
 * IllegalStateException.
 */
package com.seltanex.soltefen.views.FutureLetter.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FamilyLetterCollectionAdapter$FamilyLetterTipsVH_ViewBinding implements Unbinder {
  private FamilyLetterCollectionAdapter.FamilyLetterTipsVH target;

  @UiThread
  public FamilyLetterCollectionAdapter$FamilyLetterTipsVH_ViewBinding(
      FamilyLetterCollectionAdapter.FamilyLetterTipsVH target, View source) {
    this.target = target;

    target.mTV = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_tips_tv, "field 'mTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyLetterCollectionAdapter.FamilyLetterTipsVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTV = null;
  }
}

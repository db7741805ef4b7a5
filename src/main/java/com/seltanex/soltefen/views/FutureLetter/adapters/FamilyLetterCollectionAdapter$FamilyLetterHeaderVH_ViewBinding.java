/*
 * Finds the header holder's title and subtitle text views in the given item view and assigns them
 * to mTitleTV and mSubTitleTV; each lookup throws if the view is absent or of another type. unbind
 * clears both fields, and a second call throws IllegalStateException because the first one set
 * target to null.
 */
package com.seltanex.soltefen.views.FutureLetter.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FamilyLetterCollectionAdapter$FamilyLetterHeaderVH_ViewBinding implements Unbinder {
  private FamilyLetterCollectionAdapter.FamilyLetterHeaderVH target;

  @UiThread
  public FamilyLetterCollectionAdapter$FamilyLetterHeaderVH_ViewBinding(
      FamilyLetterCollectionAdapter.FamilyLetterHeaderVH target, View source) {
    this.target = target;

    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_header_title_tv, "field 'mTitleTV'", TextView.class);
    target.mSubTitleTV = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_header_sub_title_tv, "field 'mSubTitleTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyLetterCollectionAdapter.FamilyLetterHeaderVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTV = null;
    target.mSubTitleTV = null;
  }
}

/*
 * Binds FamilyRecommendView's recommendRV field to the recommend_rv view and clears it on unbind;
 * the one-argument constructor uses the view itself as the lookup source.
 */
package com.seltanex.soltefen.views.familytree.followlist.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FamilyRecommendView_ViewBinding implements Unbinder {
  private FamilyRecommendView target;

  public FamilyRecommendView_ViewBinding(FamilyRecommendView target) {
    this(target, target);
  }

  public FamilyRecommendView_ViewBinding(FamilyRecommendView target, View source) {
    this.target = target;

    target.recommendRV = Utils.findRequiredViewAsType(source, R.id.recommend_rv, "field 'recommendRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FamilyRecommendView target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recommendRV = null;
  }
}

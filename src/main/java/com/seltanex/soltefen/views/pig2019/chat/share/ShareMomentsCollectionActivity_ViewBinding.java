/*
 * Binds the grid RecyclerView into ShareMomentsCollectionActivity.mRV after the base class has
 * bound its own views. On unbind it clears that field first and then delegates to the base unbind.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class ShareMomentsCollectionActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private ShareMomentsCollectionActivity target;

  public ShareMomentsCollectionActivity_ViewBinding(ShareMomentsCollectionActivity target) {
    // Uses the window's decor view as the source, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ShareMomentsCollectionActivity_ViewBinding(ShareMomentsCollectionActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRV = Utils.findRequiredViewAsType(source, R.id.share_moments_collection_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShareMomentsCollectionActivity target = this.target;
    // A second unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRV = null;

    super.unbind();
  }
}

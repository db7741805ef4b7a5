/*
 * Binds a VIPDetailMemberAdapter fold row: the more indicator, three avatar slots gathered into
 * the as array, and a debounced click on the row root that calls clickRoot. unbind clears both
 * fields, detaches the root listener and throws if called twice.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.vip_pig;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class VIPDetailMemberAdapter$FoldVH_ViewBinding implements Unbinder {
  private VIPDetailMemberAdapter.FoldVH target;

  private View rootView;

  public VIPDetailMemberAdapter$FoldVH_ViewBinding(final VIPDetailMemberAdapter.FoldVH target,
      View source) {
    this.target = target;

    View view;
    target.moreView = Utils.findRequiredViewAsType(source, R.id.family_header_fold_more, "field 'moreView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vip_detail_member_fold_root, "method 'clickRoot'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
    // All three lookups are required and throw when absent, so the filtered array always has three
    // entries, which FoldVH.setData indexes with its fixed three-step loop.
    target.as = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.family_header_fold_iv1, "field 'as'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.family_header_fold_iv2, "field 'as'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.family_header_fold_iv3, "field 'as'", ImageView.class));
  }

  @Override
  public void unbind() {
    VIPDetailMemberAdapter.FoldVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreView = null;
    target.as = null;

    // Detaching releases the listener's hold on the holder.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}

/*
 * Butter Knife binding for the system row. The constructor looks up the cover, cover image and
 * play badge in the item view and wires a debounced cover click to onClickCover, and unbind clears
 * them.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotifySystemVH_ViewBinding extends NotifyBaseVH_ViewBinding {
  /**
   * Becomes null after unbind, so the check there makes a second unbind throw.
   */
  private NotifySystemVH target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View layoutCoverView;

  public NotifySystemVH_ViewBinding(final NotifySystemVH target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layoutCover, "field 'layoutCover' and method 'onClickCover'");
    target.layoutCover = view;
    layoutCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCover(p0);
      }
    });
    // ivCover is looked up through the llxj R class, matching its @BindView.
    target.ivCover = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.llxj.R.id.ivCover, "field 'ivCover'", ImageView.class);
    target.ivPlay = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay'");
  }

  @Override
  public void unbind() {
    NotifySystemVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCover = null;
    target.ivCover = null;
    target.ivPlay = null;

    layoutCoverView.setOnClickListener(null);
    layoutCoverView = null;

    // Base bindings are released last, after this class's own fields.
    super.unbind();
  }
}

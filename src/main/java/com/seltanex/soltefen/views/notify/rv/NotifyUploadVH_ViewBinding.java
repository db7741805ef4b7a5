/*
 * Binding for the upload row. The constructor fetches the two event views and the details label
 * and attaches a debounced click on the mask layout that calls onClickMask. unbind nulls the
 * fields and detaches that listener.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.notify.widget.NotifyEventView;

public class NotifyUploadVH_ViewBinding extends NotifyBaseVH_ViewBinding {
  private NotifyUploadVH target;

  /**
   * Kept only so unbind can remove the mask's listener, because the mask itself is not a field on
   * the holder.
   */
  private View layoutMaskView;

  public NotifyUploadVH_ViewBinding(final NotifyUploadVH target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.vEvent1 = Utils.findRequiredViewAsType(source, R.id.vEvent1, "field 'vEvent1'", NotifyEventView.class);
    target.vEvent2 = Utils.findRequiredViewAsType(source, R.id.vEvent2, "field 'vEvent2'", NotifyEventView.class);
    target.tvViewDetails = Utils.findRequiredView(source, R.id.tvViewDetails, "field 'tvViewDetails'");
    view = Utils.findRequiredView(source, R.id.layoutMask, "method 'onClickMask'");
    layoutMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMask(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotifyUploadVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes a repeated unbind throw instead of nulling the fields twice.
    this.target = null;

    target.vEvent1 = null;
    target.vEvent2 = null;
    target.tvViewDetails = null;

    layoutMaskView.setOnClickListener(null);
    layoutMaskView = null;

    super.unbind();
  }
}

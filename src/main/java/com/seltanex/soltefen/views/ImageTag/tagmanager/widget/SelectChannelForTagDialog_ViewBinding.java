/*
 * Connects the local and online buttons of SelectChannelForTagDialog to its onViewClick through
 * debouncing click listeners. No view fields are bound, so only the two clicked views are kept, so
 * that unbind can remove their listeners; unbind may run only once.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class SelectChannelForTagDialog_ViewBinding implements Unbinder {
  private SelectChannelForTagDialog target;

  private View localBtnView;
  private View onlineBtnView;

  public SelectChannelForTagDialog_ViewBinding(SelectChannelForTagDialog target, View source) {
    this.target = target;

    View view;
    // Throws if local_btn is missing from the layout; the text names the method in that error.
    view = Utils.findRequiredView(source, R.id.local_btn, "method 'onViewClick'");
    localBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.online_btn, "method 'onViewClick'");
    onlineBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectChannelForTagDialog target = this.target;
    // A repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    localBtnView.setOnClickListener(null);
    localBtnView = null;
    onlineBtnView.setOnClickListener(null);
    onlineBtnView = null;
  }
}

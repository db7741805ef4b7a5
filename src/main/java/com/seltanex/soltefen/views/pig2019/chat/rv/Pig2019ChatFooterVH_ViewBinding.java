/*
 * Binds the footer. The manage button is stored as a plain View and gets a debounced listener that
 * calls onClick, and chatNoMember is fetched as a LinearLayout. unbind may run only once; it
 * clears both fields and then removes the listener from the kept button view.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class Pig2019ChatFooterVH_ViewBinding implements Unbinder {
  private Pig2019ChatFooterVH target;

  private View btnManageView;

  public Pig2019ChatFooterVH_ViewBinding(final Pig2019ChatFooterVH target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.timeline_manage_btn, "field 'btnManage' and method 'onClick'");
    // No cast is needed, because the field's type is View itself.
    target.btnManage = view;
    btnManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chatNoMember = Utils.findRequiredViewAsType(source, R.id.chat_no_member, "field 'chatNoMember'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Pig2019ChatFooterVH target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnManage = null;
    target.chatNoMember = null;

    btnManageView.setOnClickListener(null);
    btnManageView = null;
  }
}
